/*
 * Shows a dropdown list of sites below an anchor view and lets the user pick one. setSites hands
 * over the list; the row binder colours the entry whose selected flag is set. A tap clears every
 * flag, marks the tapped site, reports its display name to the listener, saves its name in shared
 * preferences under "site_pick" and closes the popup. The selection flags are changed on the same
 * list objects the caller passed in.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.SiteInfo;
import cn.feng.skin.manager.loader.SkinManager;

import java.util.List;

public class SitePickerPopup extends PopupWindow {
	private static final String TAG = "q";
	private Context context;
	private ListView siteList;

	private BaseAdapter2<SiteInfo> adapter;
	private List<SiteInfo> sites;

	private SiteSelectListener listener = null;

	public SitePickerPopup(Context context, int width, SiteSelectListener listener) {
		this.context = context;
		this.listener = listener;
		// The content view and adapter must exist before setSites is called, so they are built
		// here.
		setContentView(createContentView());
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Focusable and outside-touchable with a background drawable set, a tap outside the popup
		// closes it; the zero colour makes that background transparent.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(android.R.style.Animation_Dialog);
		update();
	}

	private View createContentView() {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.ql_site_poupwindow, null);
		view.setBackgroundResource(SkinManager.getInstance().isWhiteSkin() ? R.drawable.new_trade_dialog_bg_white :R.drawable.new_trade_dialog_bg_black);
		siteList = (ListView) view.findViewById(R.id.lv_site_choose);
		adapter = new BaseAdapter2<SiteInfo>(context, new int[]{R.layout.ql_site_picker_item}) {
			@Override
			protected void convert(ViewHolder holder, SiteInfo site) {
				TextView name = ((TextView) holder.getView(R.id.site_name));
				name.setText(site.displayName);
				// Highlight the currently selected site
				if (site.selected) {
					name.setTextColor(Color.parseColor("#c50f0f"));
				} else {
					name.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
				}
			}
		};
		siteList.setAdapter(adapter);
		siteList.setOnItemClickListener(itemClickListener);
		return view;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Out-of-range positions, a missing list or a missing listener change nothing, yet the
			// popup still closes below.
			if (sites != null && position >= 0 && position < sites.size() && listener != null) {
				for (SiteInfo s : sites) {
					s.selected = false;
				}

				SiteInfo site = sites.get(position);
				site.selected = true;
				listener.onSiteSelected(site.displayName);

				// Remember the chosen site
				QlMobileApp.getInstance().spUtils.putString("site_pick", site.name);
			}

			dismiss();
		}
	};

	public void setSites(List<SiteInfo> sites) {
		this.sites = sites;
		adapter.setData(sites);
		adapter.notifyDataSetChanged();
	}

	public void toggle(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			// Shifts the popup 10 pixels up so it overlaps the anchor's bottom edge.
			showAsDropDown(anchor, 0, -10);
		}
	}

	public interface SiteSelectListener {
		void onSiteSelected(String siteName);
	}

}
