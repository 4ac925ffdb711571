/*
 * A reduced intraday chart with only the upper price view and three time labels. It takes data and
 * quotes the same way as the larger layouts, but has no indicator, crosshair or label logic.
 * onInterceptTouchEvent always returns true, so every touch is handled by this layout and never
 * reaches the chart view. The chart is also refreshed each time the layout becomes visible.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.helper.SelfStockUtils;

public class TrendSelfLayout extends LinearLayout {
    @BindView(R.id.tv_time1)
    TextView tvTime1;//分时图上时间

    @BindView(R.id.tv_time2)
    TextView tvTime2;//分时图中时间

    @BindView(R.id.tv_time3)
    TextView tvTime3;//分时图下时间

    @BindView(R.id.trendUpView)
    TrendUpView mTrendUpView;

    private static final String TAG = "TrendSelfLayout";

    private StockGroup trendData = null;

    public TrendSelfLayout(Context context) {
        super(context);
        init(context);
    }

    public TrendSelfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_layout_trend_self, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 设置走势图数据
     *
     * @param trendData
     */
    public void setTrendData(StockGroup trendData) {
        this.trendData = trendData;
        mTrendUpView.setTrendData(trendData);
    }

    /**
     * ratio6 2 fills all three labels, with the middle one blank for market category 2. For 1 or
     * 3, the last label reads askCodes[ratio6 - 1]. Any other value leaves the labels unchanged.
     */
    public void updateTrendInfo(Security quote) {
        mTrendUpView.setQuote(quote);
        mTrendUpView.setMinuteCount(quote.ratio5);
        if (quote.ratio6 == 2) {
            tvTime1.setText(quote.bidCodes[0]);
            tvTime2.setText(SelfStockUtils.getMarketCategory(quote.typeCode) == 2 ? "" : quote.askCodes[0]);
            tvTime3.setText(quote.askCodes[1]);
        } else if (quote.ratio6 == 1 || quote.ratio6 == 3) {
            tvTime1.setText(quote.bidCodes[0]);
            tvTime2.setText("");
            tvTime3.setText(quote.askCodes[quote.ratio6 - 1]);
        }
    }


    /**
     * 清空走势图
     */
    public void clearTrend() {
        // Empties the shared items list in place before giving it back to the chart.
        if (trendData != null) {
            trendData.items.clear();
            mTrendUpView.setTrendData(trendData);
        }
        mTrendUpView.reset();
    }

    /**
     * The check uses the visibility value passed in, which may come from a change on this layout
     * or on one of its ancestors.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            mTrendUpView.refresh();
        }
    }

    /**
     * Returning true from the first ACTION_DOWN means the chart view never receives touch events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
