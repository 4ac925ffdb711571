/*
 * Draws the lower pane of an intraday chart, showing one indicator at a time: volume bars (type
 * 1), amount bars (type 2), an LB line (type 3) or a DDX line (type 4). setTrendData stores the
 * points, and calData recomputes the current indicator's range. It then reports the formatted
 * maximum to the IndicatorListener and invalidates the view. The base onDraw calls drawChart,
 * which dispatches to one draw method by indicatorType. A tap advances through the list given to
 * setDrawInfo and saves the choice under "indic_type", so the next setDrawInfo restores it. During
 * a crosshair, onCrosshairMove turns the touch x into a minute index.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.common.util.NumberFormatter;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.indicator.TrendIndicators;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

public class TrendDownView extends TrendGridChart {
    private static final String TAG = "TrendDownView";

    /**
     * calData calls this with the current type and the formatted maximum, which is an empty string
     * when there is no data. clickable is true only after a tap switch and false after
     * setTrendData.
     */
    public interface IndicatorListener {
        void onIndicatorChanged(final int indicatorType, final String number, final boolean clickable);
    }

    private TrendDownView.IndicatorListener listener;
    /**
     * Values 1 to 4 select volume, amount, LB and DDX in calData and drawLowerChart. Any other
     * value draws nothing and reports an empty number.
     */
    private int indicatorType = 1; //正在显示的指标

    private StockGroup trendData; //分时数据
    /**
     * Only the first point's price is compared against this in setBarColor, so it must be in the
     * same units as TrendPoint.price.
     */
    private int yesterday; //昨收
    /**
     * unit is passed to NumberFormatter for the volume label and is forced to 1 when it is zero or
     * negative. unitType also picks the DDX divisor in calcDdx.
     */
    private int unit; // 单位
    private int unitType;
    /**
     * resetMax sets these to 0 before each calData. A maximum of 0 makes the matching bar draw
     * method return early, which also avoids dividing by zero.
     */
    private long maxVolume;
    private long maxAmount;
    /**
     * calcLb leaves minLb at 0, so the LB line is scaled from 0 up to the largest ratio.
     */
    private int maxLb;
    private int minLb;
    private Paint linePaint;
    /**
     * Number of horizontal slots across the width. Point i is drawn at width * i / minuteCount +
     * 2.
     */
    private int minuteCount = 241;// 分钟数
    private List<Double> ddxValues = new ArrayList<>();
    /**
     * resetMax does not touch these. Only calcDdx sets them, and its empty-data branch sets both
     * to 0.
     */
    private double maxDdx, minDdx;

    //仅当切换显示时有用，标识当前显示时指标值 对应的下标
    private int curPos = 0;

    /**
     * Rotation order of indicator types. setDrawInfo fills it and onIndicatorSwitch cycles through
     * it.
     */
    private List<Integer> indicTypes = new ArrayList<>();

    //初始化指标集合
    public void setDrawInfo(List<Integer> drawInfo) {
        // A null or empty list is ignored, and the previous list and position are kept.
        if (drawInfo == null || drawInfo.size() == 0) {
            return;
        }

        // Only indicatorType changes here. The maxima are recomputed on the next setTrendData or
        // tap switch.
        curPos = indexOfType(drawInfo);
        DebugLog.logInfoWithTag(TAG, "setDrawInfo--->size:" + drawInfo.size() + " curPos:" + curPos);

        indicTypes.clear();
        indicTypes.addAll(drawInfo);
        indicatorType = indicTypes.get(curPos);
    }


    /**
     * 返回已保存的指标类型在集合中的下标，找不到时返回0
     */
    private int indexOfType(List<Integer> drawInfo) {
        int pos = 0;

        for (int type : drawInfo) {
            // The saved preference is read on every iteration. When a type appears twice, its
            // first position wins.
            if (type == QlMobileApp.getInstance().spUtils.getInt("indic_type")) {
                return pos;
            }

            pos += 1;
        }
        // With no match, the first type in the list is shown.
        return 0;
    }

    public TrendDownView(Context context) {
        super(context);
        initChart();
    }

    public TrendDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    private void initChart() {
        // One horizontal dashed line at mid-height and three vertical lines, which split the width
        // into quarters.
        rowCount = 1;
        colCount = 3;
        linePaint = new Paint();
        // Rounds the joints of the LB and DDX paths with a radius of 2.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(2);
        linePaint.setPathEffect(cornerPathEffect);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        // drawCrosshair checks btmRectVisible for both labels, so this pane shows neither the
        // bottom text box nor the value box.
        setBtmRectVisiblity(false);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // resetCrosshair sets skipDraw. That frame shows only the grid, and clearing the flag lets
        // the next frame draw the data.
        if (skipDraw) {
            skipDraw = false;
        } else {
            drawLowerChart(canvas);
        }
    }

    //成交柱
    private void drawVolume(Canvas canvas) {
        if (trendData == null || maxVolume == 0) {
            return;
        }

        linePaint.setStrokeWidth(2);

        int i = 0;
        for (TrendPoint point : trendData.items) {
            float left = 0;
            if (minuteCount != 0) {
                // Integer division: with width 482 and 241 minutes, bar 10 sits at 4820 / 241 + 2
                // = 22.
                left = width * i / minuteCount + 2;
            }
            // Long arithmetic: with height 200, maxVolume 1000 and volume 250, top = 200 * 750 /
            // 1000 = 150. The bar therefore fills the bottom quarter.
            float top = height * (maxVolume - point.volume) / maxVolume;
            setBarColor(linePaint, i, point);
            canvas.drawLine(left, top, left, height, linePaint);
            i++;
        }
    }

    //成交额
    private void drawAmount(Canvas canvas) {
        if (trendData == null || maxAmount == 0) {
            return;
        }

        linePaint.setStrokeWidth(2);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));

        int i = 0;
        for (TrendPoint point : trendData.items) {
            // Uses the same x mapping as drawVolume, so bars of both indicators line up by minute.
            float left = width * i / minuteCount + 2;

            float top = height * (maxAmount - point.amount) / maxAmount;

            setBarColor(linePaint, i, point);
            canvas.drawLine(left, top, left, height, linePaint);
            i++;
        }
    }

    private void setBarColor(Paint lPaint, int i, TrendPoint point) {
        // Red for a rise, green for a fall, gray when unchanged. Later bars compare with the
        // previous point rather than with yesterday's close.
        if (i == 0) { //当天的第一个点的价格和昨日收盘比较
            if (point.price > yesterday) {
                lPaint.setColor(redColor);
            } else if (point.price < yesterday) {
                lPaint.setColor(greenColor);
            } else {
                lPaint.setColor(grayColor);
            }
        } else {
            if (trendData.items.get(i-1).price < point.price) {
                lPaint.setColor(redColor);
            } else if (trendData.items.get(i-1).price > point.price) {
                lPaint.setColor(greenColor);
            } else {
                lPaint.setColor(grayColor);
            }
        }
    }

    //LB曲线
    private void drawLb(Canvas canvas) {
        if (trendData == null || maxLb == minLb) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "drawLB");

        Path linePath = new Path();
        int i = 0;
        for (TrendPoint point : trendData.items) {
            float left = width * i / minuteCount + 2;
            // height is widened to long so the product cannot overflow int. With height 200 and
            // maxLb 500, volumeRatio 125 maps to top 150; a negative one maps below the pane.
            float top = (float) ((long) height * (maxLb - point.volumeRatio) / (maxLb - minLb));

            // The first point starts the path and each later point connects to the one before.
            if (i == 0) {
                linePath.moveTo(left, top);
            } else {
                linePath.lineTo(left, top);
            }
            i++;
        }
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        canvas.drawPath(linePath, linePaint);
    }

    private void drawDdx(Canvas canvas) {
        // Equal bounds, including both 0 after empty data, leave nothing to scale, so no line is
        // drawn.
        if (ddxValues == null || maxDdx == minDdx) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "drawDDX");

        Path linePath = new Path();
        int i = 0;
        for (double ddx : ddxValues) {
            float left = width * i / minuteCount + 2;
            // With height 200, max 5 and min -5, a value of 0 maps to 100. -5 maps to 200 and 5
            // maps to 0; the checks below then move those to 198 and 2.
            float top = DecimalUtils.divideDoubleToFloat((maxDdx - ddx) * height, maxDdx - minDdx, 2);
            // Keeps the extreme points 2 pixels inside the pane border so the line stays visible.
            if (top >= height) {
                top -= 2;
            }
            if (top == 0) {
                top += 2;
            }

            if (i == 0) {
                linePath.moveTo(left, top);
            } else {
                linePath.lineTo(left, top);
            }
            i++;
        }
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorYellow));
        canvas.drawPath(linePath, linePaint);
    }

    //计算成交柱最大成交量
    private String calcMaxVolume() {
        // maxVolume keeps the 0 set by resetMax, so drawVolume then draws nothing.
        if (trendData == null) {
            return "";
        }

        for (TrendPoint point : trendData.items) {
            maxVolume = Math.max(maxVolume, point.volume);
        }
        DebugLog.logInfoWithTag(TAG, "maxVol:" + maxVolume);
        // The clamped value is written back to the field, so later calls also see at least 1.
        unit = unit <= 0 ? 1 : unit;
        return String.valueOf(NumberFormatter.formatWithDigits(maxVolume, unit, unitType));
    }

    //计算成交额最大值
    private String calcMaxAmount() {
        if (trendData == null) {
            return "";
        }

        for (TrendPoint point : trendData.items) {
            maxAmount = Math.max(maxAmount, point.amount);
        }
        return NumberFormatter.format(maxAmount, 100);
    }

    //计算LB最大值
    private String calcLb() {
        if (trendData == null) {
            return "";
        }
        // The maximum starts from 0. If no ratio is positive, maxLb equals minLb and drawLb skips.
        maxLb = minLb = 0;
        for (TrendPoint point : trendData.items) {
            maxLb = Math.max(maxLb, point.volumeRatio);
        }
        DebugLog.logInfoWithTag(TAG, "maxLB:" + maxLb + "  minLB:" + minLb);
        return DecimalUtils.scaleIntToString(maxLb, 4, 2);
    }

    private String calcDdx() {
        // Clearing the list and both bounds makes drawDdx return instead of drawing stale values.
        if (trendData == null || trendData.items.size() == 0) {
            ddxValues.clear();
            maxDdx = minDdx = 0;
            return "";
        }

        List<Double> memoryValues = new ArrayList<>();
        //拿到所有点的DDX值
        for (TrendPoint point: trendData.items) {
            // Divides by 10 when isTypeThree(unitType) holds, otherwise by 100. For example,
            // mainForce 250 becomes 25.0 or 2.5.
            memoryValues.add(point.mainForce / (QuoteFormatter.isTypeThree(unitType) ? 10.0 : 100.0));
        }
        ddxValues.clear();
        // The list is cleared first so that only the values returned by calcEma, called with 5,
        // remain.
        ddxValues.addAll(TrendIndicators.calcEma(trendData.items, memoryValues, 5));

        if (ddxValues == null || ddxValues.size() == 0) {
            return "";
        }

        // The bounds start from the first value rather than 0, so an all-negative series keeps a
        // negative maximum.
        maxDdx = minDdx = ddxValues.get(0);
        for (double val : ddxValues) {
            maxDdx = Math.max(maxDdx, val);
            minDdx = Math.min(minDdx, val);
        }
        DebugLog.logInfoWithTag(TAG, "maxDDX:" + maxDdx + "  minDDX:" + minDdx);

        // The raw double maximum is reported without formatting.
        return String.valueOf(maxDdx);
    }

    //设置分时数据
    public void setTrendData(StockGroup trendData) {
        this.trendData = trendData;
        skipDraw = false; // new data is drawn even when it comes before the frame a reset leaves out
        // false is passed on to the listener as clickable.
        calData(false);
        invalidate();
    }

    //初始化昨收
    public void setYesterday(int yesterday) {
        // Does not recalculate or redraw; the new value is used on the next draw.
        this.yesterday = yesterday;
    }

    /**
     * 设置单位信息
     *
     * @param unit   unit
     * @param type   单位类型
     */
    public void setUnit(int unit, int type) {
        this.unit = unit;
        this.unitType = type;
    }

    public void setMinuteCount(int minuteCount) {
        // Does not recalculate or redraw. Drawing and crosshair mapping divide by this value, so
        // it must be nonzero once data is shown.
        this.minuteCount = minuteCount;
    }

    //计算最大值
    private void calData(boolean showStick) {
        // Clears the bar and LB maxima so calculations for the newly chosen type start from 0.
        resetMax();

        String number = "";

        switch (indicatorType) {
            case 1:
                number = calcMaxVolume();
                break;
            case 2:
                number = calcMaxAmount();
                break;
            case 3:
                number = calcLb();
                break;
            case 4:
                number = calcDdx();
                break;
        }

        DebugLog.logInfoWithTag(TAG,  "---calData--- maxValue:" + number + " mType:" + indicatorType);

        // The listener is told even when the number is empty.
        if (listener != null) {
            listener.onIndicatorChanged(indicatorType, number, showStick);
        }
    }

    private void resetMax() {
        maxLb = 0;
        maxVolume = 0;
        minLb = 0;
        maxAmount = 0;
    }

    //绘制底部图形
    private void drawLowerChart(Canvas canvas) {
        DebugLog.logInfoWithTag(TAG, "---drawLowerChart---mType:" + indicatorType);
        // An unknown type draws nothing over the grid.
        switch (indicatorType) {
            case 1:
                drawVolume(canvas);
                break;
            case 2:
                drawAmount(canvas);
                break;
            case 3:
                drawLb(canvas);
                break;
            case 4:
                drawDdx(canvas);
                break;
        }
    }

    @Override
    protected void onCrosshairMove() {
        super.onCrosshairMove();

        //定位当前显示的分时点的下标
        if (trendData != null && trendData.items.size() > 0) {
            // With width 482, 241 minutes and touchX 101.7, 101.7 * 241 / 482 = 50.85, which
            // truncates to minute 50.
            int index = (int) ((float) touchX * minuteCount / width);

            if (index < 0) {
                index = 0;
            }
            // Clamping to the last existing point keeps a touch past the current time on the
            // newest minute.
            if (index > trendData.items.size() - 1) {
                index = trendData.items.size() - 1;
            }

            // Snaps the crosshair to the minute's x, giving 482 * 50 / 241 = 100 for the example
            // above.
            touchX = width * index / minuteCount;

            DebugLog.logInfoWithTag(TAG, "当前按下" + minuteCount + "分钟的 第几分钟" + index);

            // Reports the snapped x and the data index, so listeners can show that point's values.
            if (curShowListener != null) {
                curShowListener.onCurShow(showLine, touchX, index);
            }
        }
    }

    @Override
    protected void onIndicatorSwitch() {
        super.onIndicatorSwitch();

        // Set after super clears it. In ACTION_UP a true value stops the tap from toggling the
        // crosshair, so in this view taps switch indicators and only a long press shows the
        // crosshair.
        switchingIndic = true;

        // While the crosshair is visible the indicator stays unchanged.
        if (showLine) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "indic size:" + indicTypes.size());
        // Requires setDrawInfo to have filled indicTypes first.
        curPos += 1;
        // Wraps around: with 4 types, position 3 becomes 4 and then 0.
        if (curPos == indicTypes.size()) {
            curPos = 0;
        }
        indicatorType = indicTypes.get(curPos);
        // Saved so that indexOfType selects this type the next time setDrawInfo runs.
        QlMobileApp.getInstance().spUtils.putInt("indic_type", indicatorType);

        // true is reported as clickable because the change came from a tap.
        calData(true);
        invalidate();
    }

    public void setOnIndicatorsListener(TrendDownView.IndicatorListener listener) {
        this.listener = listener;
    }
}
