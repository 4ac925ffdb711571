/*
 * Draws the indicator sub-chart under a K-line chart on top of the TrendGridChart grid.
 * setDrawInfo stores an IndicatorData and an integer drawType and asks for a redraw, and drawChart
 * then sends control to one painter chosen by drawType. Every painter shares one horizontal
 * layout: item i gets a slot ratio wide after a 10-pixel gap, spanning ratio*i + 10*(i+1) to that
 * plus ratio, and lines pass through the slot centre. Vertically each painter maps its chosen max
 * to y = 0 and its min to y = height. Crosshair moves turn touchX into a 1-based item index using
 * the same slot width, and clicks can be passed on as indicator-switch requests.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import cn.feng.skin.manager.loader.SkinManager;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.indicator.IndicatorData;
import com.obnonia.wealth.hq.data.model.DdxSeries;
import com.obnonia.wealth.hq.data.model.FiveValuePoint;
import com.obnonia.wealth.hq.data.model.FlaggedValue;
import com.obnonia.wealth.hq.data.model.ThreeValuePoint;

import java.util.List;

/**
 * K线图下方的指标副图
 */
public class KLineDownView extends TrendGridChart {

    /**
     * Used only to tag the debug log line in drawScaledLine.
     */
    private static final String TAG = "KLineDownView";

    /**
     * Shared by drawVolume and drawVolumeBars, which set its style and colour per bar; the line
     * painters build their own Paint each time.
     */
    private Paint paint;
    /**
     * Null until setDrawInfo is called; drawIndicator returns before any painter runs while it is
     * null.
     */
    private IndicatorData drawInfo;
    private KLineDownView.OnSwitchIndicListener clickListener;

    /**
     * The default of 11 selects drawBarLines in drawIndicator.
     */
    private int drawType = 11;
    /**
     * False by default, so onIndicatorSwitch returns before setting switchingIndic or calling the
     * listener until setClickSwitchEnabled(true).
     */
    private boolean clickSwitchEnabled = false;

    public KLineDownView(Context context) {
        super(context);
        initChart();
    }

    public KLineDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }
    /**
     * Sets the base grid fields to one row and zero columns, creates the shared anti-aliased bar
     * paint and turns off the bottom rect through setBtmRectVisiblity.
     */
    private void initChart() {
        rowCount = 1;
        colCount = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(STROKE_WIDTH);
        setBtmRectVisiblity(false);
    }

    /**
     * The base chart's drawing hook; all indicator output goes through drawIndicator.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        drawIndicator(canvas);
    }

    /**
     * 按绘制类型绘制对应的指标
     *
     * @param canvas
     */
    private void drawIndicator(Canvas canvas) {
        if (drawInfo == null) {
            return;
        }
        // Type 6 and any value not listed fall to default and draw nothing, and type 2 also draws
        // nothing because drawOtherChart is empty.
        switch (drawType) {
            case 1:
                drawVolume(canvas);
                break;
            case 2:
                drawOtherChart(canvas);
                break;
            case 3:
                drawMacd(canvas);
                break;
            case 4:
                drawKdj(canvas);
                break;
            case 5:
                drawFlagLines(canvas);
                break;
            case 7:
                drawDualLines(canvas);
                break;
            case 8:
                drawFourSeries(canvas);
                break;
            case 9:
                drawSingleLine(canvas);
                break;
            case 10:
                drawFourLines(canvas);
                break;
            case 11:
                drawBarLines(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * 绘制成交量柱
     * @param canvas
     */
    private void drawVolume(Canvas canvas) {
        if (drawInfo == null || drawInfo.turnovers.size() == 0) {
            return;
        }
        // maxVolume maps to y = 0 and minVolume to y = height. A record's volume is placed between
        // them.
        float range = drawInfo.maxVolume - drawInfo.minVolume;
        // Pixels per volume unit. Example: maxVolume 1000, minVolume 0, height 200 gives 0.2, so a
        // total of 750 yields y1 = (1000 - 750) * 0.2 = 50.
        float divide = height / range;
        int color = redColor;
        int index = 0;
        for (TradeRecord record : drawInfo.turnovers) {
            // type below flag gives a hollow red bar and type above flag a filled green bar. Every
            // branch updates color, so a following equal case can reuse it.
            if (record.type < record.flag) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(redColor);
                color = redColor;
            } else if (record.type == record.flag) {
                boolean currentRed = true;
                if (index > 0) {
                    TradeRecord prev = drawInfo.turnovers.get(index - 1);
                    currentRed = record.flag > prev.flag;
                    if (record.flag == prev.flag) {
                        currentRed = (color == redColor);
                    }
                }
                paint.setColor(currentRed ? redColor : greenColor);
                paint.setStyle(currentRed ? Paint.Style.STROKE : Paint.Style.FILL);
                color = currentRed ? redColor : greenColor;
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(greenColor);
                color = greenColor;
            }
            // With ratio 8 and index 2 the drawn rect spans x = 16 + 30 = 46 to x2 = 24 + 30 = 54,
            // so each bar is ratio wide after its 10-pixel gap.
            float x1 = drawInfo.ratio * index;
            float x2 = drawInfo.ratio * (index + 1) + 10 * (index + 1);
            float y1 = (drawInfo.maxVolume - record.total) * divide;
            float y2 = height;
            canvas.drawRect(x1 + 10 * (index + 1), y1, x2, y2, paint);
            index++;
        }
    }

    /**
     * 绘制MACD指标
     *
     * @param canvas
     */
    private void drawMacd(Canvas canvas) {
        if (drawInfo.macdData == null ||
                drawInfo.macdData.items.size() == 0) {
            return;
        }
        // maxValue maps to y = 0 and minValue to y = height; divideY converts one value unit to
        // pixels.
        float range = drawInfo.macdData.maxValue - drawInfo.macdData.minValue;
        float divideY = height / range;  //每像素点占比
        Path lineA = new Path();
        Path lineB = new Path();
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new CornerPathEffect(3));
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setStyle(Paint.Style.STROKE);
        int index = 0;
        // offset is added to the local index so the start thresholds below apply to the position
        // in the full series rather than in the visible items.
        int first = drawInfo.macdData.offset;
        for (FiveValuePoint point : drawInfo.macdData.items) {
            // Centre of the slot: left edge ratio*index + 10*(index+1) plus half of ratio.
            float x = drawInfo.ratio * (index) + 10 * (index + 1) + drawInfo.ratio / 2;
            float y = (drawInfo.macdData.maxValue - point.dif) * divideY;
            float y1 = (drawInfo.macdData.maxValue - point.macd) * divideY; //竖线底值
            // y of the zero value, where every histogram bar starts.
            float y2 = (drawInfo.macdData.maxValue - 0) * divideY;//0轴
            // The DIF path begins at absolute position 25 and extends from there; with offset 20
            // it begins at local index 5, and with offset 30 it never gets a moveTo.
            if (25 == (index + first)) {
                lineA.moveTo(x, y);
            } else if (index + first > 25) {
                lineA.lineTo(x, y);
            }
            // y is reused for the DEA value; DEA and the histogram only begin at absolute position
            // 33.
            y = (drawInfo.macdData.maxValue - point.dea) * divideY;
            if (33 == (index + first)) {
                lineB.moveTo(x, y);
            } else if (index + first > 33) {
                lineB.lineTo(x, y);
            }
            // A macd of exactly zero uses downColor.
            if (point.macd > 0) {
                linePaint.setColor(upColor);
            } else {
                linePaint.setColor(downColor);
            }
            // Histogram bars run from the zero axis to the macd value and are coloured by its
            // sign. linePaint's colour is set per bar before this draw.
            if (index + first >= 33) {
                canvas.drawLine(x, y2, x, y1, linePaint);
            }
            index++;
        }
        // Both paths are stroked after the loop with the same linePaint, so its colour must be reset for
        // each one.
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorIndexGray));
        canvas.drawPath(lineA, linePaint);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorIndexOrange));
        canvas.drawPath(lineB, linePaint);
    }


    /**
     * Builds K, D and J paths in one pass over kdjData.items, all scaled by the same kdjData max
     * and min so the three lines share one axis.
     */
    private void drawKdj(Canvas canvas) {
        if (drawInfo.kdjData == null || drawInfo.kdjData.items.size() == 0) {
            return;
        }
        Path lineA = new Path();
        Path lineB = new Path();
        Path lineC = new Path();

        int index = 0;
        float range = drawInfo.kdjData.max - drawInfo.kdjData.min;
        float divideY = height / range;
        for (ThreeValuePoint val : drawInfo.kdjData.items) {
            float x = drawInfo.ratio * (index) + 10 * (index + 1) + drawInfo.ratio / 2;
            float y = (drawInfo.kdjData.max - val.kValue) * divideY;
            // The first item starts each path with moveTo; every later item extends it with
            // lineTo.
            if (index == 0) {
                lineA.moveTo(x, y);
            } else {
                lineA.lineTo(x, y);
            }

            y = (drawInfo.kdjData.max - val.dValue) * divideY;
            if (index == 0) {
                lineB.moveTo(x, y);
            } else {
                lineB.lineTo(x, y);
            }

            y = (drawInfo.kdjData.max - val.jValue) * divideY;
            if (index == 0) {
                lineC.moveTo(x, y);
            } else {
                lineC.lineTo(x, y);
            }

            index++;
        }
        // One Paint is recoloured per path: gray for K, orange for D, purple for J.
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new CornerPathEffect(3));
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorIndexGray));
        canvas.drawPath(lineA, linePaint);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorIndexOrange));
        canvas.drawPath(lineB, linePaint);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorIndexPurple));
        canvas.drawPath(lineC, linePaint);
    }

    /**
     * 绘制线条
     *
     * @param canvas
     */
    private void drawFlagLines(Canvas canvas) {
        if (drawInfo.rsiData == null || drawInfo.rsiData.upperItems.size() == 0) {
            return;
        }

        // An upper bound of zero draws nothing.
        if (drawInfo.rsiData.upper == 0) {
            return;
        }

        Path lineA = new Path();
        Path lineB = new Path();

        int index = 0;
        // Both series are scaled by the same upper and lower bounds, with upper at y = 0.
        float range = drawInfo.rsiData.upper - drawInfo.rsiData.lower;
        float divideY = height / range;

        // drawed stays true until the first flagged point, which starts the path with moveTo;
        // later flagged points use lineTo. Unflagged points draw nothing but still advance index,
        // so the line joins across them.
        boolean drawed = true;
        for (FlaggedValue val : drawInfo.rsiData.upperItems) {
            float x = drawInfo.ratio * (index) + 10 * (index + 1) + drawInfo.ratio / 2;
            // index is incremented only after x is taken, so x still uses the item's own slot.
            index++;
            float y = (drawInfo.rsiData.upper - val.value) * divideY;
            if (val.flag) {
                if (drawed) {
                    lineA.moveTo(x, y);
                    drawed = false;
                } else {
                    lineA.lineTo(x, y);
                }
            }
        }
        // The flag and index are reset so the lower series starts its own path from slot 0.
        drawed = true;
        index = 0;
        for (FlaggedValue val : drawInfo.rsiData.lowerItems) {
            float x = drawInfo.ratio * (index) + 10 * (index + 1) + drawInfo.ratio / 2;
            index++;
            // The lower series also measures from upper, so both lines sit on one vertical scale.
            float y = (drawInfo.rsiData.upper - val.value) * divideY;
            if (val.flag) {
                if (drawed) {
                    lineB.moveTo(x, y);
                    drawed = false;
                } else {
                    lineB.lineTo(x, y);
                }
            }
        }

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new CornerPathEffect(3));
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorIndexGray));
        canvas.drawPath(lineA, linePaint);
        linePaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorIndexOrange));
        canvas.drawPath(lineB, linePaint);
    }

    /**
     * 绘制两条线
     *
     * @param canvas
     */
    private void drawDualLines(Canvas canvas) {
        // Both series go through drawLine, which uses a fixed 0 to 100 scale.
        drawLine(canvas, drawInfo.wr1Values, R.color.qlColorIndexGray);
        drawLine(canvas, drawInfo.wr2Values, R.color.qlColorIndexYellow);
    }


    private void drawSingleLine(Canvas canvas) {
        // The scale comes from the series' own values through drawLineWithRange.
        drawLineWithRange(canvas, drawInfo.cciValues, R.color.qlColorIndexGray);
    }

    /**
     * dmi指标
     *
     * @param canvas
     */
    private void drawFourLines(Canvas canvas) {
        if (drawInfo == null || drawInfo.dmiData == null) {
            return;
        }
        // All four series share dmiData max and min so they line up; points equal to -1 are left
        // out of each line.
        drawScaledLineSkipMissing(canvas, drawInfo.dmiData.plusDi, R.color.qlColorIndexGray, drawInfo.dmiData.max, drawInfo.dmiData.min);
        drawScaledLineSkipMissing(canvas, drawInfo.dmiData.minusDi, R.color.qlColorIndexYellow, drawInfo.dmiData.max, drawInfo.dmiData.min);
        drawScaledLineSkipMissing(canvas, drawInfo.dmiData.adx, R.color.qlColorIndexPink, drawInfo.dmiData.max, drawInfo.dmiData.min);
        drawScaledLineSkipMissing(canvas, drawInfo.dmiData.adxr, R.color.qlColorIndexGreen, drawInfo.dmiData.max, drawInfo.dmiData.min);
    }

    /**
     * 动向标 ddx
     *
     * @param canvas
     */
    private void drawBarLines(Canvas canvas) {
        if (drawInfo == null || drawInfo.ddxData == null) {
            return;
        }
        // Bars are drawn first so the three EMA lines are painted over them; bars and lines share
        // ddxData max and min.
        drawVolumeBars(canvas, drawInfo.ddxData, drawInfo.ratio);
        drawScaledLine(canvas, drawInfo.ddxData.ema60, R.color.qlColorIndexYellow, drawInfo.ddxData.max, drawInfo.ddxData.min);
        drawScaledLine(canvas, drawInfo.ddxData.ema5, R.color.qlColorIndexPink, drawInfo.ddxData.max, drawInfo.ddxData.min);
        drawScaledLine(canvas, drawInfo.ddxData.ema10, R.color.qlColorIndexGreen, drawInfo.ddxData.max, drawInfo.ddxData.min);
    }

    /**
     * 绘制单条线
     *
     * @param canvas
     * @param values
     * @param color
     */
    private void drawLine(Canvas canvas, List<Float> values, int color) {
        if (values == null || values.size() == 0) {
            return;
        }
        Path path = new Path();
        int index = 0;
        // Values are mapped onto a fixed 0 to 100 range: 100 lands at y = 0 and 0 at y = height.
        final int MAX = 100;
        float divide = height / MAX;
        for (Float value : values) {
            // 每个点向右偏移10像素
            float x = drawInfo.ratio * index + 10 * (index + 1) + drawInfo.ratio / 2;
            // Example: height 200 gives divide 2, so a value of 30 lands at y = (100 - 30) * 2 =
            // 140.
            float y = (MAX - value) * divide;
            if (index == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            index++;
        }
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new CornerPathEffect(3));
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(SkinManager.getInstance().getColor(color));
        canvas.drawPath(path, linePaint);
    }

    /**
     * 绘制单条数据线
     *
     * @param canvas
     * @param values
     * @param color
     */
    private void drawLineWithRange(Canvas canvas, List<Float> values, int color) {
        if (values == null || values.size() == 0) {
            return;
        }
        // max starts at 0, so the top of the scale is never below zero, while min starts at the
        // first value. Example: values -50 and -20 give max 0 and min -50.
        float max = 0;
        float min = values.get(0);
        for (Float value : values) {
            max = Math.max(max, value);
            min = Math.min(min, value);
        }
        drawScaledLine(canvas, values, color, max, min);
    }

    /**
     * 缩放坐标点方式绘制线条
     *
     * @param canvas
     * @param values
     * @param color
     * @param max
     * @param min
     */
    private void drawScaledLine(Canvas canvas, List<Float> values, int color, float max, float min) {
        DebugLog.logInfoWithTag(TAG, "cci--->max:" + max + " min:" + min);
        Path path = new Path();
        int index = 0;
        // max maps to y = 0 and min to y = height; divide is pixels per value unit.
        float divide = height / (max - min);
        for (Float value : values) {
            float x = drawInfo.ratio * index + 10 * (index + 1) + drawInfo.ratio / 2;
            float y = (max - value) * divide;
            if (index == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            index++;
        }
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new CornerPathEffect(3));
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(SkinManager.getInstance().getColor(color));
        canvas.drawPath(path, linePaint);
    }

    /**
     * 缩放坐标点方式绘制线条, 跳过值为-1的点
     *
     * @param canvas
     * @param values
     * @param color
     * @param max
     * @param min
     */
    private void drawScaledLineSkipMissing(Canvas canvas, List<Float> values, int color, float max, float min) {
        Path path = new Path();
        int index = 0;
        // divide uses the caller's max and min, which are not recomputed from values.
        float divide = height / (max - min);
        boolean drawed = true;
        // x is taken and index advanced for every value, including skipped ones, so later points
        // stay in their own slots.
        for (Float value : values) {
            float x = drawInfo.ratio * index + 10 * (index + 1) + drawInfo.ratio / 2;
            index++;
            // -1 marks a missing value; no point is added and the path joins the surrounding
            // points directly.
            if (value != -1) {
                float y = (max - value) * divide;
                if (drawed) {
                    path.moveTo(x, y);
                    drawed = false;
                } else {
                    path.lineTo(x, y);
                }
            }
        }

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new CornerPathEffect(3));
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(SkinManager.getInstance().getColor(color));
        canvas.drawPath(path, linePaint);
    }

    /**
     * 绘制动向标柱线
     *
     * @param canvas
     * @param values
     */
    private void drawVolumeBars(Canvas canvas, DdxSeries values, float ratio) {
        int index = 0;
        float range = (values.max - values.min);
        // max maps to y = 0 and min to y = height, with the zero axis between them.
        float divideY = height / range;
        for (Float f : values.prices) {
            float top;
            float bottom;
            // A non-negative value draws a red bar from its value down to the zero axis, a
            // negative one a green bar from the zero axis down. Example: max 10, min -10, height
            // 200 gives divideY 10; 4 spans y 60 to 100 and -3 spans y 100 to 130.
            if (f >= 0) {
                // paint is shared with drawVolume, so style and colour are set for each bar rather
                // than relied on from a previous draw.
                paint.setColor(redColor);
                paint.setStyle(Paint.Style.FILL);
                top = (values.max - f) * divideY;
                bottom = (values.max - 0) * divideY;
            } else {
                paint.setColor(greenColor);
                paint.setStyle(Paint.Style.FILL);
                top = (values.max - 0) * divideY;
                bottom = (values.max - f) * divideY;
            }
            // Same slot span as drawVolume: left edge after the 10-pixel gap, right edge at ratio
            // * (index + 1) + 10 * (index + 1).
            float left = ratio * index + 10 * (index + 1);
            index++;
            // Computed after index++, so right equals ratio*(old index + 1) + 10*(old index + 1).
            float right = ratio * index + 10 * index;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * 绘制四条线
     *
     * @param canvas
     */
    private void drawFourSeries(Canvas canvas) {
        // max starts at 0 and min at the first bias6 value, and all four series feed one shared
        // range, so every line is drawn on the same scale.
        float max = 0.0f;
        float min =  drawInfo.bias6Values.get(0);
        for (Float f : drawInfo.bias6Values) {
            max = Math.max(f, max);
            min = Math.min(f, min);
        }
        for (Float f : drawInfo.bias12Values) {
            max = Math.max(f, max);
            min = Math.min(f, min);
        }
        for (Float f : drawInfo.bias24Values) {
            max = Math.max(f, max);
            min = Math.min(f, min);
        }
        for (Float f : drawInfo.bias6maValues) {
            max = Math.max(f, max);
            min = Math.min(f, min);
        }
        drawScaledLine(canvas, drawInfo.bias6Values, R.color.qlColorIndexGray, max, min);
        drawScaledLine(canvas, drawInfo.bias12Values, R.color.qlColorIndexYellow, max, min);
        drawScaledLine(canvas, drawInfo.bias24Values, R.color.qlColorIndexPink, max, min);
        drawScaledLine(canvas, drawInfo.bias6maValues, R.color.qlColorIndexGreen, max, min);
    }

    /**
     * Replaces both the data and the painter choice, then invalidate schedules a redraw that runs
     * drawIndicator with them.
     */
    public void setDrawInfo(IndicatorData drawInfo, int drawType) {
        this.drawInfo = drawInfo;
        this.drawType = drawType;
        invalidate();
    }

    /**
     * Gates onIndicatorSwitch; while false, clicks neither set switchingIndic nor reach the
     * listener.
     */
    public void setClickSwitchEnabled(boolean enabled) {
        this.clickSwitchEnabled = enabled;
    }


    /**
     * 在竖线移动时候计算线所在的位置
     */
    @Override
    protected void onCrosshairMove() {
        super.onCrosshairMove();
        // The crosshair index is based on the turnovers count, so no index is reported while that
        // list is empty.
        if (drawInfo == null || drawInfo.turnovers.size() == 0) {
            return;
        }
        int turnoversSize = drawInfo.turnovers.size() ;
        // Right edge of the last slot, since each slot takes ratio plus a 10-pixel gap.
        float maxOffset = (drawInfo.ratio + 10) * turnoversSize;
        int scrollIndex = 1;
        int offsetIndex;
        // Touches past the last slot snap to the last item and touches within the first slot to
        // the first.
        if (touchX >= maxOffset) {
            scrollIndex = turnoversSize;
            offsetIndex = scrollIndex - 1;
        } else if (touchX <= (10 + drawInfo.ratio)) {
            scrollIndex = 1;
            offsetIndex = scrollIndex - 1;
        } else {
            // Example: ratio 8 and 10 items give maxOffset 180; touchX 100 gives ceil(10 * 100 /
            // 180) = ceil(5.56) = 6, so offsetIndex is 5.
            scrollIndex = (int) Math.ceil(turnoversSize * touchX / (maxOffset));
            offsetIndex = scrollIndex - 1;
        }
        // Moves touchX to the centre of the chosen slot, so the listener receives the snapped
        // position.
        scrollToIndex(scrollIndex);
        // The listener gets the crosshair visibility, the snapped touchX and the 0-based item
        // index.
        if (curShowListener != null) {
            curShowListener.onCurShow(showLine, touchX, offsetIndex);
        }
    }


    /**
     * 手动控制十字线移动
     *
     * @param scrollIndex
     */
    public void scrollToIndex(int scrollIndex) {
        // Right edge of slot scrollIndex minus half of ratio gives its centre. Example: ratio 8
        // and scrollIndex 6 give 6 * 18 - 4 = 104, the centre of item 5 spanning 100 to 108.
        touchX = scrollIndex * (10 + drawInfo.ratio) - drawInfo.ratio / 2;
    }

    /**
     * Runs the base handling first, then only acts when click switching is enabled.
     */
    @Override
    protected void onIndicatorSwitch() {
        super.onIndicatorSwitch();
        if (!clickSwitchEnabled) {
            return;
        }
        // switchingIndic is set before the crosshair check, so it becomes true even when the
        // switch is then suppressed.
        switchingIndic = true;
        if (showLine) { // 十字线可见时不切换指标
            return;
        }
        if (clickListener != null) {
            clickListener.onSwitchIndicClick();
        }
    }

    /**
     * Callback for click-to-switch requests, called from onIndicatorSwitch only when switching is
     * enabled and the crosshair is hidden.
     */
    public interface OnSwitchIndicListener {
        void onSwitchIndicClick();
    }

    /**
     * Replaces any previous listener; null stops notifications, since onIndicatorSwitch checks for
     * it.
     */
    public void setOnClickSwitchIndicListener(KLineDownView.OnSwitchIndicListener listener) {
        this.clickListener = listener;
    }

    /**
     * 其他附图
     *
     * @param canvas
     */
    private void drawOtherChart(Canvas canvas) {
    }

}
