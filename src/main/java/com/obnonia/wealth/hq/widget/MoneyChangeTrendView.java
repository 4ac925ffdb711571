/*
 * Draws a line chart of a series of float values over a grid of 3 rows and 4 columns, with four
 * value labels down the left edge and a translucent area filled between the line and a baseline.
 * setData copies the values, fills axisValues from their min and max, and calls invalidate. onDraw
 * then reads the view size and draws the grid, the labels and the line in that order. All three
 * steps read the shared axisValues, points and pointCount, so the chart shows nothing useful until
 * setData has run.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.event.PriceData;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * Description：资金流向折线视图
 * <br>
 */

public class MoneyChangeTrendView extends View {

    private final static String LOG_TAG = MoneyChangeTrendView.class.getSimpleName();

    //Y轴坐标的平均等份
    private int yDivisions = 3;

    //x轴坐标的平均等份
    private int xDivisions = 4;

    private Paint areaPaint;
    private Paint linePaint;
    private TextPaint textPaint;

    private int viewWidth;
    private int viewHeight;

    /**
     * One label value per horizontal grid line, top to bottom, so index 0 is the top of the chart
     * and index yDivisions the bottom; sized from yDivisions, which is set before it.
     */
    private float[] axisValues = new float[yDivisions + 1];

    private List<Float> points = new ArrayList<>();
    /**
     * Divisor for x spacing, taken from priceData.count rather than from the number of values, so
     * the line can stop short of the right edge.
     */
    private int pointCount;
    private Context context;

    public MoneyChangeTrendView(Context context) {
        super(context);
        initPaints(context);
    }

    public MoneyChangeTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.S_Font));
        textPaint.setAntiAlias(true);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/digital.ttf");
        textPaint.setTypeface(typeface);
        textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorOrange));
        textPaint.setColor(Color.parseColor("#FF8000"));

        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(android.R.color.holo_orange_dark));

        areaPaint = new Paint();
        areaPaint.setStrokeWidth(1);
        areaPaint.setAntiAlias(true);
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(Color.parseColor("#22AF8800"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cached in fields because drawAxisLabels reads viewHeight instead of calling getHeight.
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawGrid(canvas);
        drawAxisLabels(canvas);
        drawTrendLine(canvas);
    }

    private void drawGrid(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorBorder));
        //画横线
        for (int j = 0; j <= yDivisions; j++) {
            int offset = j * viewHeight / yDivisions;
            // The outer lines move 1px inward so the 2px stroke is not half cut off at the view
            // edge; the vertical loop below does the same.
            if (j == 0) {
                offset++;
            }
            if (j == yDivisions) {
                offset--;
            }
            canvas.drawLine(0, offset, viewWidth, offset, paint);
        }
        //画竖线
        for (int i = 0; i <= xDivisions; i++) {
            int offset = i * viewWidth / xDivisions;
            if (i == 0) {
                offset++;
            }
            if (i == xDivisions) {
                offset--;
            }
            canvas.drawLine(offset, 0, offset, viewHeight, paint);
        }
    }

    public void setData(PriceData priceData) {
        if (priceData == null || priceData.values.size() == 0) {
            return;
        }
        pointCount = priceData.count;
        points.clear();
        points.addAll(priceData.values);

        // max starts at 0, not at the first value, so it never ends below 0; min starts at the
        // first value.
        float min = priceData.values.get(0), max = 0;
        DebugLog.logInfoWithTag(LOG_TAG, "count:" + priceData.values.size());

        for (Float value : priceData.values) {
            max = Math.max(max, value);
            min = Math.min(min, value);
        }

        //纯流入
        DebugLog.logInfoWithTag(LOG_TAG, "max:" + max + "  min:" + min);
        // All values non-negative: the axis spans max down to min in equal steps, e.g. max 90, min
        // 30 gives 90, 70, 50, 30.
        if (min >= 0) {
            float spacing = (max - min) / yDivisions;
            axisValues[0] = max;
            for (int i = 1; i < yDivisions; i++) {
                axisValues[i] = max - i * spacing;
            }
            axisValues[yDivisions] = min;
        } else {
            if (Math.abs(max) > Math.abs(min)) {
                //流入为主,合理跨度
                if (((max) / (yDivisions - 1)) > Math.abs(min)) {
                    for (int i = 0; i <= yDivisions; i++) {
                        axisValues[i] = max - i * max / (yDivisions - 1);
                    }
                } else {
                    //流入为主,不合理
                    for (int i = 0; i <= yDivisions; i++) {
                        // Negative part too large for that scale, so steps of abs(min) are used,
                        // e.g. max 100, min -60 gives 120, 60, 0, -60; zero stays on the third
                        // line.
                        axisValues[i] = (2 - i) * Math.abs(min);
                    }
                }
            } else {
                //流出为主,合理跨度
                if (Math.abs(max) <= Math.abs(min)) {
                    // Outflow dominates: zero moves to the second line, e.g. min -100, max 30
                    // gives 50, 0, -50, -100; an all-negative series (max stays 0) also takes this
                    // branch.
                    if (Math.abs(min) / (yDivisions - 1) > Math.abs(max)) {
                        for (int i = 0; i <= yDivisions; i++) {
                            axisValues[i] = (1 - i) * (Math.abs(min)) / (yDivisions - 1);
                        }
                    } else {
                        //流出为主,不合理
                        for (int i = 0; i <= yDivisions; i++) {
                            // Positive part too large for half-min steps: steps of abs(max), e.g.
                            // min -100, max 60 gives 60, 0, -60, -120.
                            axisValues[i] = (1 - i) * Math.abs(max);
                        }
                    }
                }
            }
        }

        // Schedules onDraw so the new points and axis take effect.
        invalidate();
    }

    private void drawAxisLabels(Canvas canvas) {
        float yOffset = 0;
        for (int i = 0; i <= yDivisions; i++) {
            if (i == 0) {
                //第一个坐标的y值
                yOffset = getTextHeight(textPaint);
            } else if (i == yDivisions) {
                //最后一个坐标的y值
                yOffset = viewHeight - getTextHeight(textPaint);
            } else {
                // Middle labels are raised by half a text height from their grid line, e.g. height
                // 300 puts label 1 at 100 minus half the text height.
                yOffset = (viewHeight * i) / yDivisions - getTextHeight(textPaint) / 2;
            }
            String valueLabel = DecimalUtils.formatNumberWithDecimals(axisValues[i], 2);
            canvas.drawText(valueLabel, 6, yOffset, textPaint);
        }
    }

    private void drawTrendLine(Canvas canvas) {
        // Axis span from top to bottom label; 0 before setData or when all values are equal and
        // non-negative, which would make the y division below meaningless.
        float dValue = axisValues[0] - axisValues[yDivisions];

        if (points.size() == 0 || dValue == 0) {
            return;
        }

        //绝对值最小的刻度所在位置作为面积的基线
        float nearZeroValue = 0;
        // Finds the smallest absolute label value, which is 0 whenever the series has negatives.
        for (int i = 0; i < axisValues.length; i++) {
            if (i == 0) {
                nearZeroValue = Math.abs(axisValues[0]);
            } else {
                nearZeroValue = Math.min(Math.abs(nearZeroValue), Math.abs(axisValues[i]));
            }
        }

        float axisOriginal = 0.0f;
        for (int i = 0; i < axisValues.length; i++) {
            if (Math.abs(axisValues[i]) == Math.abs(nearZeroValue)) {
                // The index of that label becomes the fill baseline, e.g. axis 100, 50, 0, -50
                // puts it at 2/3 of the height, and a non-negative series puts it at the bottom.
                axisOriginal = DecimalUtils.divideFloatValue((float) i, yDivisions, 2) * viewHeight;
                break;
            }
        }

        //趋势折线与其覆盖的面积
        Path areaPath = new Path();
        Path linePath = new Path();
        float x, y;

        int i = 0;
        for (Float price : points) {
            // x scales the index by the width over pointCount, e.g. width 400, pointCount 240, i
            // 120 gives 200.
            x = DecimalUtils.divideIntRounded(getWidth() * (i), pointCount);
            // Maps a value linearly so axisValues[0] lands at y 0 and the bottom label at
            // viewHeight, e.g. axis 100 to -50, price 25 gives 75/150 = 0.5 of the height.
            y = DecimalUtils.divideFloatToFloat(axisValues[0] - price, dValue, 2) * viewHeight;
            if (i == 0) {
                linePath.moveTo(x, y);
                // The area starts on the baseline, follows the line, and drops back to the
                // baseline at the last point before closing; with a single value only this branch
                // runs.
                areaPath.moveTo(x, axisOriginal);
                areaPath.lineTo(x, y);
            } else if (i == points.size() - 1) {
                linePath.lineTo(x, y);
                areaPath.lineTo(x, y);
                areaPath.lineTo(x, axisOriginal);
                areaPath.close();
            } else {
                linePath.lineTo(x, y);
                areaPath.lineTo(x, y);
            }
            i++;
        }
        //绘制面积
        canvas.drawPath(areaPath, areaPaint);
        //绘制曲线
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * 测量文本高度
     */
    public float getTextHeight(Paint ef) {
        // Ascent is negative, so this gives the full glyph height from top to bottom.
        final Paint.FontMetrics fontMetrics = ef.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }
}
