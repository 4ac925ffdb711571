/*
 * Hosts the portrait intraday chart: an upper price view, a lower indicator view, time-axis
 * labels, an indicator label, and a button that opens the landscape screen. Data arrives through
 * setTrendData or setTrendDataAndUnit, and the quote arrives through setTrendInfo. Crosshair
 * callbacks from either chart copy the crosshair onto the other chart and call updateLabel. This
 * layout has no popup view. Instead, updateLabel passes average-price and price StockEntry objects
 * to an OnShowSelectListener, and sends two empty entries when the crosshair is hidden or the
 * chart is cleared. The crosshair and indicator fields are shared, so a new quote can redraw the
 * labels at the position already in use.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.activity.QLLandScapeActivity;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.helper.SelfStockUtils;
import com.obnonia.wealth.hq.indicator.TrendIndicators;

public class TrendLayout extends LinearLayout {
    private static final String TAG = TrendLayout.class.getSimpleName();

    private StockGroup trendData = null;
    private Security trendInfo = null;

    private Context context;

    private int selectedIndex;
    private int selectedPos;
    /**
     * Set by both crosshair listeners. setTrendInfo reads it to choose between the remembered
     * position and the newest point.
     */
    private boolean crossLineShown;

    /**
     * Starts at 1 and is replaced by quote.multiplier. updateLabel resets zero or negative values
     * to 1.
     */
    private int unitMode = 1;
    private int volumeUnit;
    /**
     * Taken from trendInfo.securityType in setTrendInfo and used to scale the price. It stays 0
     * until a quote arrives.
     */
    private int precision;

    private QlMobileApp app;

    @BindView(R.id.tv_time1)
    TextView tvTime1;//分时图上时间
    @BindView(R.id.tv_time2)
    TextView tvTime2;//分时图中时间
    @BindView(R.id.tv_time3)
    TextView tvTime3;//分时图下时间
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.trendUpView)
    TrendUpView mTrendUpView;
    @BindView(R.id.trendDownView)
    TrendDownView mTrendDownView;
    @BindView(R.id.tv_max)
    TextView tvMax;//副图指标轴坐标
    @BindView(R.id.iv_switch_land)
    ImageView ivSwitchLand;



    /**
     * 十字线选中信息回调
     */
    private OnShowSelectListener onShowSelectListener;


    public TrendLayout(Context context) {
        super(context);
        init(context);
    }

    public TrendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Inflates before ButterKnife.bind, because the bound fields, including both chart views,
     * exist only after inflation. Listeners are attached here, before any data arrives.
     */
    private void init(Context context) {
        app = QlMobileApp.getInstance();
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_layout_trend, this, true);
        ButterKnife.bind(this);

        mTrendUpView.setOnCurShowListener(upListener);
        mTrendDownView.setOnCurShowListener(downListener);
        TrendIndicators.updateDrawInfo(mTrendDownView, app.qsdm);
        mTrendDownView.setOnIndicatorsListener(indicatorsListener);
    }

    public void refreshSource() {
        TrendIndicators.updateDrawInfo(mTrendDownView, app.qsdm);
    }

    /**
     * 设置走势图数据
     *
     * @param trendData
     */
    public void setTrendData(StockGroup trendData) {
        this.trendData = trendData;
        mTrendUpView.setTrendData(trendData);
        mTrendDownView.setTrendData(trendData);
    }

    /**
     * 设置走势图数据及单位
     *
     * @param trendData
     */
    public void setTrendDataAndUnit(StockGroup trendData, Security quote) {
        unitMode = quote.multiplier;
        volumeUnit = quote.typeCode;
        mTrendDownView.setUnit(unitMode, volumeUnit);

        this.trendData = trendData;
        mTrendUpView.setTrendData(trendData);
        mTrendDownView.setTrendData(trendData);
    }

    /**
     * Sets precision before the labels are redrawn, because updateLabel uses it to scale prices.
     * For ratio6 2 all three time labels are filled (the middle one blank for market category 2).
     * For 1 or 3 the last label reads askCodes[ratio6 - 1]. Any other value leaves the labels
     * unchanged.
     */
    public void setTrendInfo(Security trendInfo) {
        this.trendInfo = trendInfo;
        mTrendUpView.setQuote(trendInfo);
        mTrendDownView.setYesterday(trendInfo.volume);
        mTrendUpView.setMinuteCount(trendInfo.ratio5);
        mTrendDownView.setMinuteCount(trendInfo.ratio5);

        precision = trendInfo.securityType;
        if (trendInfo.ratio6 == 2) {
            tvTime1.setText(trendInfo.bidCodes[0]);
            tvTime2.setText(SelfStockUtils.getMarketCategory(trendInfo.typeCode) == 2 ? "" : trendInfo.askCodes[0]);
            tvTime3.setText(trendInfo.askCodes[1]);
        } else if (trendInfo.ratio6 == 1 || trendInfo.ratio6 == 3) {
            tvTime1.setText(trendInfo.bidCodes[0]);
            tvTime2.setText("");
            tvTime3.setText(trendInfo.askCodes[trendInfo.ratio6 - 1]);
        }
        if (crossLineShown) {
            updateLabel(true, selectedPos);
        } else {
            updateLabel(false, -1);
        }
    }

    /**
     * The null check allows this to be called when the button field is not bound.
     */
    public void setSwtichLandVisibility(boolean isVisibility) {
        if (ivSwitchLand != null) {
            ivSwitchLand.setVisibility(isVisibility ? VISIBLE : GONE);
        }
    }

    /**
     * 清空走势图
     */
    public void clearTrend() {
        if (trendData != null) {
            trendData.items.clear();
            mTrendUpView.setTrendData(trendData);
            mTrendDownView.setTrendData(trendData);
        }
        mTrendUpView.reset();
        mTrendDownView.reset();
        tvLabel.setText("");
        clearSelectInfo();
    }

    /**
     * Both listeners store the crosshair state, refresh the labels, and copy the crosshair's y
     * position onto the other chart so the two stay in line.
     */
    private TrendGridChart.CurShowListener upListener = new TrendGridChart.CurShowListener() {
        @Override
        public void onCurShow(boolean show, float showY, int position) {
            crossLineShown = show;
            updateLabel(show, position);
            if (mTrendDownView != null) {
                mTrendDownView.setCrosshair(show, showY);
            }
        }
    };

    private TrendGridChart.CurShowListener downListener = new TrendGridChart.CurShowListener() {
        @Override
        public void onCurShow(boolean show, float showY, int position) {
            crossLineShown = show;
            updateLabel(show, position);
            if (mTrendUpView != null) {
                mTrendUpView.setCrosshair(show, showY);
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
            TrendIndicators.setIndicatorText(tvLabel,
                    selectedIndex,
                    defaultValue,
                    trendData,
                    unitMode,
                    volumeUnit);
        }
    };

    /**
     * 根据index 显示不同的 指标数值
     *
     * @param showPop
     * @param index
     */
    private void updateLabel(boolean showPop, int index) {
        if (trendData == null || trendData.items.size() == 0) {
            return;
        }
        if (showPop) {
            selectedPos = index;
        } else {
            selectedPos = 0;
        }
        if (index == -1) {
            index = trendData.items.size() - 1;
        }

        int decimalPlaces = QuoteFormatter.getDecimalPlaces(trendInfo);
        TrendPoint trendPoint = trendData.items.get(index);

        if (showPop) {
            mTrendUpView.setBtmRectText(trendPoint.time);
            // The average price is stored with scale 4 and shown with the quote's decimal places.
            StockEntry avgEntry = new StockEntry();
            avgEntry.name = "均价:" + DecimalUtils.scaleDoubleToString(trendPoint.avgPrice,
                    4, decimalPlaces);
            StockEntry priceEntry = new StockEntry();
            // With no quote, the price is scaled with precision and quantity is set to -1. With a
            // quote, createChangeInfoDetailed builds the text and quantity from the price and
            // trendInfo.volume, the same value the lower view receives through setYesterday.
            if (trendInfo == null) {
                priceEntry.name = "价格:" + DecimalUtils.scaleIntToString(trendPoint.price,
                        precision, decimalPlaces);
                priceEntry.quantity = -1;
            } else {
                StockEntry detailed = QuoteFormatter.createChangeInfoDetailed(context,
                        trendPoint.price,
                        trendInfo.volume,
                        precision,
                        decimalPlaces);
                priceEntry.name = "价格:" + detailed.name;
                priceEntry.quantity = detailed.quantity;
            }
            // Nothing is sent when no listener is set.
            if (onShowSelectListener != null) {
                onShowSelectListener.onShowSelect(avgEntry, priceEntry);
            }
        } else {
            clearSelectInfo();
        }
        // With no crosshair, the label shows the newest point's values.
        if (!showPop) {
            // 移除十字线，应该显示当前最后一个点的相关数据
            trendPoint = trendData.items.get(trendData.items.size() - 1);
        }

        StringBuilder dts = new StringBuilder();
        // The indicator index picks the text: 1 volume, 2 amount with current volume appended
        // straight after it, 3 volume ratio through divideFloatToString with arguments 4 and 2, 4
        // main force as is. Any other index leaves the label empty.
        switch (selectedIndex) {
            case 1:
                dts.append(NumberFormatter.isSpecialType(volumeUnit) ? "量:" : "量(手):");
                unitMode = unitMode > 0 ? unitMode : 1;
                dts.append(NumberFormatter.formatWithDigits(trendPoint.volume, unitMode, volumeUnit));
                break;
            case 2:
                dts.append("金额:");
                dts.append(NumberFormatter.format(trendPoint.amount, 100));
                dts.append("现手:" + trendPoint.currentVolume);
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
        tvLabel.setText(dts.toString());
    }

    /**
     * Two new, empty StockEntry objects tell the listener that no point is selected.
     */
    private void clearSelectInfo() {
        if (onShowSelectListener != null) {
            onShowSelectListener.onShowSelect(new StockEntry(), new StockEntry());
        }
    }

    /**
     * Opens the landscape screen with the context given at construction. The is_trend_entry extra
     * set to true tells that screen it was opened from the intraday chart.
     */
    @OnClick(R.id.iv_switch_land)
    public void SwitchLand() {
        Intent intent = new Intent(context, QLLandScapeActivity.class);
        intent.putExtra("is_trend_entry", true);
        context.startActivity(intent);
    }

    public void setOnShowSelectListener(OnShowSelectListener onShowSelectListener) {
        this.onShowSelectListener = onShowSelectListener;
    }

    /**
     * Receives the selected point's average-price and price entries. Both entries are empty when
     * the selection is cleared.
     */
    public interface OnShowSelectListener {
        void onShowSelect(StockEntry avgEntry, StockEntry priceEntry);
    }
}
