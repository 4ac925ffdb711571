/*
 * Hosts a landscape intraday chart made of an upper price view (trendUpView) and a lower indicator
 * view (trendDownView), with time-axis labels, a popup text and a mid-value label. Callers pass a
 * StockGroup of TrendPoint items through setTrendDataAndUnit and a Security quote through
 * updateTrendInfo, and both views get the same StockGroup object. Crosshair callbacks from either
 * chart copy the crosshair onto the other view and then call updateLabel. updateLabel picks one
 * point and writes its values into the popup and the mid label, based on the indicator the lower
 * view last reported. The fields trendData, trendInfo, selectedIndex, selectedPos and
 * crossLineShown are shared by these paths, so a new quote can redraw the labels at the crosshair
 * position already in use.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.helper.SelfStockUtils;
import com.obnonia.wealth.hq.indicator.AvgPriceTextFormatter;
import com.obnonia.wealth.hq.indicator.TrendIndicators;

public class TrendLandLayout extends LinearLayout {

    private static final String TAG = TrendLandLayout.class.getSimpleName();

    /**
     * Upper price chart. It is public, so other classes can reach it directly; it is looked up by
     * id in init, not bound through the annotations.
     */
    public TrendUpView trendUpView;
    private TrendDownView trendDownView;
    private TextView popView;
    private TextView midValueView;

    /**
     * Shared with both chart views. clearTrend empties its items list in place, so any other
     * holder of the same StockGroup also sees it empty.
     */
    private StockGroup trendData = null;
    private Security trendInfo = null;
    /**
     * Volume multiplier taken from quote.multiplier. It starts at 1, and updateLabel resets zero
     * or negative values to 1 before formatting volume.
     */
    private int unitMode = 1;
    private int unit;

    /**
     * Indicator index last reported by the lower view. updateLabel handles only 1 to 4, and any
     * other value (including the starting 0) leaves the mid label empty.
     */
    private int selectedIndex;
    /**
     * Crosshair position kept while the crosshair is shown, so updateTrendInfo can redraw at the
     * same point. It is set to 0 when the crosshair is hidden.
     */
    private int selectedPos;
    /**
     * Set by both crosshair listeners and cleared by hideCrossLine. It decides whether
     * updateTrendInfo redraws at selectedPos or at the last point.
     */
    private boolean crossLineShown;
    private Context context;
    private QlMobileApp app;

    @BindView(R.id.tv_time1)
    TextView tvTime1;//分时图上时间
    @BindView(R.id.tv_time2)
    TextView tvTime2;//分时图中时间
    @BindView(R.id.tv_time3)
    TextView tvTime3;//分时图下时间
    @BindView(R.id.tv_max)
    TextView tvMax;//副图指标轴坐标
    @BindView(R.id.tvHkDelay)
    TextView mTvHkDelay;

    public TrendLandLayout(Context context) {
        super(context);
        init(context);
    }

    public TrendLandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Inflates before ButterKnife.bind and before the findViewById calls, because the child views
     * exist only after inflation. The listeners are attached here, before any data arrives.
     */
    private void init(Context context) {
        app = QlMobileApp.getInstance();
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_layout_trend_land, this, true);
        ButterKnife.bind(this);
        popView = findViewById(R.id.tv_pop);
        trendUpView = findViewById(R.id.trendUpView);
        trendDownView = findViewById(R.id.trendDownView);
        trendUpView.setOnCurShowListener(upListener);
        trendDownView.setOnCurShowListener(downListener);
        // Sets up the lower view's indicator drawing from app.qsdm. refreshSource repeats this
        // call later.
        TrendIndicators.updateDrawInfo(trendDownView, app.qsdm);
        trendDownView.setOnIndicatorsListener(indicatorsListener);

        midValueView = findViewById(R.id.tv_midValue);
    }

    public void refreshSource() {
        TrendIndicators.updateDrawInfo(trendDownView, app.qsdm);
    }


    /**
     * The unit is set on the lower view before the data, so the view already has the quote's
     * multiplier and type code when the data arrives. updatePopText returns without doing anything
     * until updateTrendInfo has stored a quote.
     */
    public void setTrendDataAndUnit(StockGroup trendData, Security quote) {
        this.unitMode = quote.multiplier;
        this.unit = quote.typeCode;
        trendDownView.setUnit(this.unitMode, unit);
        trendUpView.setTrendData(trendData);
        trendDownView.setTrendData(trendData);
        this.trendData = trendData;
        updatePopText();
    }

    /**
     * Passes the quote to both views, then fills the time labels based on ratio6. For 2, all three
     * labels are filled, but the middle one is blank when the market category is 2. For 1 or 3,
     * the last label reads askCodes[ratio6 - 1] (for example, ratio6 3 reads askCodes[2]). Any
     * other value leaves the labels as they were.
     */
    public void updateTrendInfo(Security quote) {
        trendUpView.setQuote(quote);
        trendDownView.setYesterday(quote.volume);
        trendUpView.setMinuteCount(quote.ratio5);
        trendDownView.setMinuteCount(quote.ratio5);

        this.trendInfo = quote;
        if (quote.ratio6 == 2) {
            tvTime1.setText(quote.bidCodes[0]);
            tvTime2.setText(SelfStockUtils.getMarketCategory(quote.typeCode) == 2 ? "" : quote.askCodes[0]);
            tvTime3.setText(quote.askCodes[1]);
        } else if (quote.ratio6 == 1 || quote.ratio6 == 3) {
            tvTime1.setText(quote.bidCodes[0]);
            tvTime2.setText("");
            tvTime3.setText(quote.askCodes[quote.ratio6 - 1]);
        }
        // A value of -1 tells updateLabel to use the last point, not a remembered position.
        if (crossLineShown) {
            updateLabel(true, selectedPos);
        } else {
            updateLabel(false, -1);
        }
    }

    /**
     * 清空走势图
     */
    public void clearTrend() {
        // The list is cleared in place and handed back to both views, so they draw nothing until
        // new items arrive.
        if (trendData != null) {
            trendData.items.clear();
            trendUpView.setTrendData(trendData);
            trendDownView.setTrendData(trendData);
        }
        trendUpView.reset();
        trendDownView.reset();
        midValueView.setText("");
    }

    public void setPopVisibility(boolean isVisibility) {
        popView.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * Both listeners do the same work. They store the crosshair state, refresh the labels, and
     * then copy the crosshair's y position onto the other chart so the two stay in line.
     */
    private TrendGridChart.CurShowListener upListener = new TrendGridChart.CurShowListener() {
        @Override
        public void onCurShow(boolean show, float showY, int position) {
            crossLineShown = show;
            updateLabel(show, position);
            if (trendDownView != null) {
                trendDownView.setCrosshair(show, showY);
            }
        }
    };

    private TrendGridChart.CurShowListener downListener = new TrendGridChart.CurShowListener() {
        @Override
        public void onCurShow(boolean show, float showY, int position) {
            crossLineShown = show;
            updateLabel(show, position);
            if (trendUpView != null) {
                trendUpView.setCrosshair(show, showY);
            }
        }
    };

    /**
     * 副图指标
     */
    private TrendDownView.IndicatorListener indicatorsListener = new TrendDownView.IndicatorListener() {
        @Override
        public void onIndicatorChanged(int index, String str, boolean defaultValue) {
            DebugLog.logInfoWithTag(TAG, "index:" + index + "  maxValue--->" + str);
            selectedIndex = index;
            tvMax.setText(str);
            TrendIndicators.setIndicatorText(midValueView,
                    selectedIndex,
                    defaultValue,
                    trendData,
                    unitMode,
                    unit);
        }
    };

    /**
     * 用最后一个点刷新弹出信息
     */
    private void updatePopText() {
        // The popup needs at least one point and a stored quote. Otherwise it is left unchanged.
        if (trendData == null || trendInfo == null || trendData.items.size() == 0) {
            return;
        }
        TrendPoint trendPoint = trendData.items.get(trendData.items.size() - 1);
        AvgPriceTextFormatter.setAveragePriceText(popView, trendPoint, trendInfo.securityType);

    }

    /**
     * 显示数值（根据不同的指标）
     *
     * @param showPop
     * @param x
     */
    private void updateLabel(boolean showPop, int x) {
        // x must be -1 or a valid index into items, because nothing here checks the range.
        if (trendData == null || trendData.items.size() == 0) {
            return;
        }
        // selectedPos is recorded before -1 is replaced. So a hidden crosshair stores 0, not the
        // last index.
        if (showPop) {
            selectedPos = x;
        } else {
            selectedPos = 0;
        }
        // Example: with 241 items, x = -1 becomes index 240, the newest point.
        if (x == -1) {
            x = trendData.items.size() - 1;
        }

        TrendPoint trendPoint = trendData.items.get(x);

        if (showPop) {
            // When the crosshair is shown, the popup and the bottom time box show the selected
            // point. When it is hidden, the popup is cleared.
            AvgPriceTextFormatter.setAveragePriceText(popView, trendPoint, QuoteFormatter.getDecimalPlaces(trendInfo));
            trendUpView.setBtmRectText(trendPoint.time);
        } else {
            popView.setText("");
        }
        // With no crosshair, the mid label shows the newest point's values.
        if (!showPop) {
            // 移除十字线，应该显示当前最后一个点的相关数据
            trendPoint = trendData.items.get(trendData.items.size() - 1);
        }

        StringBuilder dts = new StringBuilder();
        // Case 1 shows volume; the label drops the lot unit for special types. Case 2 shows amount
        // formatted with 100. Case 3 shows volume ratio through divideFloatToString with arguments
        // 4 and 2. Case 4 shows the main-force value as is.
        switch (selectedIndex) {
            case 1:
                dts.append(NumberFormatter.isSpecialType(unit) ? "量:" : "量(手):");
                unitMode = unitMode > 0 ? unitMode : 1;
                dts.append(NumberFormatter.formatWithDigits(trendPoint.volume, unitMode, unit));
                break;
            case 2:
                dts.append("金额:");
                dts.append(NumberFormatter.format(trendPoint.amount, 100));
                break;
            case 3:
                dts.append("量比:");
                dts.append(DecimalUtils.divideFloatToString(trendPoint.volumeRatio, 4, 2));
                break;
            case 4:
                dts.append("分时主力:");
                dts.append(trendPoint.mainForce);
                break;
            default:
                break;
        }
        midValueView.setText(dts.toString());
    }

    public void hideCrossLine() {
        crossLineShown = false;
    }

    /**
     * If the ini setting hqhksetting/hideSubMainHKAdText is 1, the view is hidden whatever
     * visibility is passed. When the view is shown, its text is underlined and antialiased.
     */
    public void setHkDelayVisiblity(int visibility) {
        if (QlMobileApp.getInstance().getMIniFile().getInt("hqhksetting", "hideSubMainHKAdText", 0) == 1) {
            mTvHkDelay.setVisibility(View.GONE);
            return;
        }
        mTvHkDelay.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mTvHkDelay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTvHkDelay.getPaint().setAntiAlias(true);
        }
    }


}
