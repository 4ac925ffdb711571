/*
 * Shows a list of securities in a full-width, fixed-height popup that drops down below an anchor
 * view and reports the tapped item. One shared instance is kept per Context: getInstance builds a
 * new window only when none exists or the context differs. setStocks fills both the adapter and
 * the internal stockList. The click handler reads stockList by position before dismissing, so the
 * two must hold the same order. toggle shows the popup below the given anchor, or hides it if it
 * is already showing.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.hq.bean.Security;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持下拉搜索框的控件
 */
public class SearchPopupWindow extends PopupWindow {
	/**
	 * Shared by every caller of getInstance, and replaced whenever a call passes a different
	 * Context.
	 */
	private static SearchPopupWindow instance = null; // 单例对象
	private View contentView; // 对话框的界面
	private List<Security> stockList; // 股票列表
	private Context context; // 上下文对象
	private ListView listView; // 股票列表
	private BaseAdapter2<Security> adapter = null; // 列表适配器
	// 列表的选择事件
	private OnItemSelectListener listener;

	// 私有构造函数
	private SearchPopupWindow(Context context, int textId) {
		this.context = context;
		initView(); // 初始化View
		initListView(); // 初始化ListView
	}

	/**
	 * 获取实例对象
	 */
	public static SearchPopupWindow getInstance(Context context, int textId) {
		// Contexts are compared by reference, so a new Activity context always yields a fresh
		// window with an empty list.
		if (instance == null || instance.context != context) {
			instance = new SearchPopupWindow(context, textId);
		}
		return instance;
	}

	// 初始化View
	private void initView() {
		// 加载布局文件，并设置
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.ql_dialog_stock_serach_list, null);
		setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The height comes from DensityUtils.dpToPx applied to 230, while the width follows the
		// parent.
		this.setHeight(DensityUtils.dpToPx(context, 230.0f));

		// 弹窗不获取焦点
		this.setFocusable(false);
		// 点击外部不消失
		this.setOutsideTouchable(false);
		
		// 设置弹窗的背景
		this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 设置动画效果
		this.setAnimationStyle(android.R.style.Animation_Dialog);
		// 刷新状态
		update();
	}

	// 初始化列表数据
	private void initListView() {
		// Starts empty and holds the copy that click positions are looked up in.
		stockList = new ArrayList<Security>();
		listView = (ListView) contentView.findViewById(R.id.lv_chose);
		listView.setOnItemClickListener(itemClickListener);
		int[] layoutIds = {R.layout.ql_item_listview_selfcode};
		adapter = new BaseAdapter2<Security>(context, layoutIds) {
			@Override
			protected void convert(ViewHolder holder, Security security) {
				holder.setText(R.id.tv_zqdm, security.code);
				holder.setText(R.id.tv_zqmc, security.name);
				holder.setVisibility(R.id.addSelf, View.INVISIBLE);
			}
		};
		adapter.setData(stockList);
		listView.setAdapter(adapter);
	}

	// 列表项的点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listener != null) {
				// position indexes stockList, which setStocks refreshes together with the
				// adapter's rows.
				listener.onItemSelected(stockList.get(position));
			}
			// The popup is dismissed after every tap, even when no listener is set.
			dismiss();
		}

	};

	// 设置列表数据列表
	public void setStocks(List<Security> stocks) {
		// Both must be refreshed together, otherwise a tap on row n would report a different
		// security than the one shown.
		adapter.setData(stocks);
		stockList.clear();
		stockList.addAll(stocks);
	}

	/**
	 * 控件显示和消失的切换
	 * 
	 * @param anchor
	 *            要停靠在哪个控件下方
	 */
	public void toggle(View anchor) {
		if (this.isShowing()) {
			this.dismiss();
		} else {
			this.showAsDropDown(anchor);
		}
	}

	/**
	 * 列表选择事件的监听
	 */
	public void setListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 列表点击事件的接口
	 *
	 */
	public interface OnItemSelectListener {
		void onItemSelected(Security stock);
	}
}
