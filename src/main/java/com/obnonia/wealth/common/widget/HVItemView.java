/*
 * A list row view that inflates a layout holding a name and a code text, appends one equal-width
 * data cell for each remaining column, and fills every cell in order from a list of entries.
 * Tapping the expand controls clears the embedded trend chart, flips the expanded flag and reports
 * the new state to a listener. The chart container is shown or hidden only through setExpandTrend.
 * updateSelfTrend feeds the chart only while the flag is set.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.widget.TrendSelfLayout;

import java.util.ArrayList;
import java.util.List;

public class HVItemView extends RelativeLayout {
	public static final String TAG = "HVItemView";
	private Context context;
	
	/**
	 * Cells in fill order: name, code, then the generated data cells; setData pairs entry i with
	 * the i-th non-null cell here.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	
	private TextView stockNameText, stockCodeText;
	
	private ImageView expandIcon;
	private View expandView, dividerView;
	private LinearLayout selfTrendContainer;
	private TrendSelfLayout selfTrendLayout;
	
	private boolean expanded = false;
	/**
	 * Clears the chart and toggles the flag, but leaves the container's visibility and the icon
	 * unchanged; those change only in setExpandTrend.
	 */
	private OnClickListener expandClickListener = new OnClickListener() {
		public void onClick(View v) {
			selfTrendLayout.clearTrend();
			expanded = !expanded;
			if (expandTrendListener != null) {
				expandTrendListener.onExpandChanged(expanded);
			}
		}
	};
	private ExpandTrendListener expandTrendListener = null;
	
	public HVItemView(Context context, int column) {
		super(context);
		this.context = context;
		
		int defaultColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
		
		textViews.clear();
		
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int zqmcWidth = DensityUtils.dpToPx(context, 100.0F);
		// Each data cell gets a third of the width left after the 100dp name column; e.g. a 1080px
		// screen at density 3 gives (1080 - 300) / 3 = 260px, with integer division dropping any
		// remainder.
		int width = (screenWidth - zqmcWidth) / 3;
	
		View item = LayoutInflater.from(context).inflate(R.layout.ql_item_hvlist, this, true);
		
		LinearLayout groupLayout = (LinearLayout) item.findViewById(R.id.ll_group);
		
		stockNameText = (TextView) item.findViewById(R.id.tv_zqmc);
		textViews.add(stockNameText);
		
		stockCodeText = (TextView) item.findViewById(R.id.tv_zqdm);
		textViews.add(stockCodeText);
		
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/digital.ttf");
		// column counts the name and code cells, so column - 2 data cells are added; a column of 2
		// or less adds none.
		for (int i = 0; i < column - 2; i++) {
			TextView dataText = new TextView(context);
			LayoutParams lp = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			dataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.L_Font));
			dataText.setPadding(0, DensityUtils.dpToPx(context, 5.0F), 0, DensityUtils.dpToPx(context, 5.0F));
			dataText.setGravity(Gravity.CENTER);
			dataText.setTextColor(defaultColor);
			dataText.setTypeface(typeFace);
			groupLayout.addView(dataText, lp);
			textViews.add(dataText);
		}
		
		expandIcon = (ImageView) item.findViewById(R.id.iv_expand);
		expandView = item.findViewById(R.id.view_expand);
		dividerView = item.findViewById(R.id.divider1);
		selfTrendContainer = (LinearLayout) item.findViewById(R.id.ll_self_trend);
		selfTrendLayout = (TrendSelfLayout) item.findViewById(R.id.self_trend);
	}
	
	public void setShowExpand(boolean showExpand) {
		expandIcon.setVisibility(showExpand ? VISIBLE : GONE);
		dividerView.setVisibility(showExpand ? VISIBLE : GONE);
		// Listeners are attached only when showing; passing false hides the icon but keeps any
		// listeners already set.
		if (showExpand) {
			expandIcon.setOnClickListener(expandClickListener);
			expandView.setOnClickListener(expandClickListener);
			stockNameText.setOnClickListener(expandClickListener);
			stockCodeText.setOnClickListener(expandClickListener);
		}
	}
	
	/**
	 * Sets the flag directly without calling the listener, so outside code can sync the row state
	 * without a callback loop.
	 */
	public void setExpandTrend(boolean expand) {
		expandIcon.setImageResource(expand ? R.mipmap.self_trend_hide : R.mipmap.self_trend_show);
		selfTrendContainer.setVisibility(expand ? VISIBLE : GONE);
		expanded = expand;
	}
	
	public void setData(List<StockEntry> data) {
		setData(data, false);
	}
	
	/**
	 * When not highlighted, a nonzero quantity becomes the text color. When highlighted, sortType
	 * -2 uses quantity as the text color; any other sortType is the fill of a rounded 3dp
	 * background, and -1 becomes a transparent fill with the main skin text color.
	 */
	public void setData(List<StockEntry> data, boolean isHighLighted) {
		try {
			int i = 0;
			for (TextView text : textViews) {
				if (text == null) {
					continue;
				}
				
				// If data has fewer entries than there are cells, get throws, and the catch below
				// stops the loop, so later cells keep their old text and colors.
				text.setText(data.get(i).name);
				if (data.get(i).quantity != 0 && !isHighLighted) {
					text.setTextColor(data.get(i).quantity);
				}
				
				if (isHighLighted) {
					// -2: plain text color only; -1: transparent background with the main text color
					if (data.get(i).sortType == -2) {
						text.setTextColor(data.get(i).quantity);
					} else {
						int color = data.get(i).sortType;
						if (color == -1) {
							color = Color.parseColor("#00000000");
						}
						GradientDrawable background = new GradientDrawable();
						background.setCornerRadius(DensityUtils.dpToPx(context, 3.0F));
						background.setColor(color);
						text.setBackgroundDrawable(background);
						
						text.setTextColor(data.get(i).sortType == -1 ? SkinManager.getInstance().getColor(R.color.qlColorTextmain) : context.getResources().getColor(R.color.qlColorContent));
					}
				}
				
				i++;
			}
		} catch (Exception e) {
			DebugLog.logErrorWithTag(TAG, e.toString());
		}
	}
	
	public void setOnExpandTrendListener(ExpandTrendListener listener) {
		expandTrendListener = listener;
	}
	
	public interface ExpandTrendListener {
		public void onExpandChanged(boolean expanded);
	}
	
	/**
	 * Does nothing while collapsed or when either argument is null.
	 */
	public void updateSelfTrend(StockGroup trendData, Security trendParam) {
		if (expanded) {
			if (trendData != null && trendParam != null) {
				selfTrendLayout.setTrendData(trendData);
				selfTrendLayout.updateTrendInfo(trendParam);
			}
		} 
	}
}
