/*
 * Draws one bar per long value about a horizontal centre line: non-negative values go up in red,
 * negative values go down in green. Every bar is scaled against the largest absolute value, so
 * that value reaches the top or bottom of the drawing area. Each bar is labelled with its value
 * formatted to decimalPlaces. setData stores the array and the decimal places and invalidates, and
 * onDraw does all the layout, so nothing is drawn before setData.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DecimalUtils;

import cn.feng.skin.manager.loader.SkinManager;

public class MoneyFlowsChartsView extends View {

    /**
     * Passed to scaleLongToString for every label; stays 6 until setData supplies another.
     */
    private int decimalPlaces = 6;

    private long[] values;

    public MoneyFlowsChartsView(Context context) {
        super(context);
    }

    public MoneyFlowsChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
    }

    public void setData(long[] values, int decimalPlaces) {
        this.values = values;
        this.decimalPlaces = decimalPlaces;
        invalidate();
    }

    private void drawBars(Canvas canvas) {
        if (values == null || values.length == 0) {
            return;
        }
        long maxValue = 0;
        for (long value : values) {
            maxValue = Math.max(maxValue, Math.abs(value));
        }
        // All-zero data is skipped, since every bar height divides by maxValue.
        if (maxValue == 0) {
            return;
        }
        int count = values.length;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);

        int width = getWidth();
        // The drawing area is the view height less SPACE_10 and SPACE_5, and it is pushed down by
        // offsetTop.
        int height = getHeight() - (int) getResources().getDimension(R.dimen.SPACE_10);
        int offsetTop = (int) getResources().getDimension(R.dimen.SPACE_10);
        height = height - (int) getResources().getDimension(R.dimen.SPACE_5);
        int distance = (int) getResources().getDimension(R.dimen.SPACE_20);
        // The leftover width is shared among the gaps between bars, e.g. width 500, 4 bars of 40
        // gives (500 - 160) / 3 = 113; count must be at least 2, as one value makes the divisor 0
        // and integer division throws ArithmeticException.
        int offset = (width - count * distance) / (count - 1);
        int red = SkinManager.getInstance().getColor(R.color.qlColorColumnRed);
        int green = SkinManager.getInstance().getColor(R.color.qlColorColumnGreen);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_money_flow));
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/digital.ttf");
        textPaint.setTypeface(typeface);
        textPaint.setAntiAlias(true);
        textPaint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        float measureTextHeight = this.getTextHeight(textPaint);
        int index = 0;
        for (long value : values) {
            float top, bottom;
            float textY;
            if (value >= 0) {
                paint.setColor(red);
                // Distance from the area top to the bar top: max gives 0 and 0 gives height/2,
                // e.g. height 200, max 1000, value 500 gives 50.
                long nTop = (maxValue - value) * height / (2 * maxValue);
                bottom = height / 2 + offsetTop;
                // Labels go on the opposite side of the centre from the bar: under it for positive
                // bars, with the baseline at the centre line for negative ones.
                textY = bottom + measureTextHeight;
                top = nTop + offsetTop;
            } else {
                paint.setColor(green);
                textY = top = height / 2 + offsetTop;
                // Bottom runs from the centre down to height at -maxValue, e.g. height 200, max
                // 1000, value -500 gives 150 plus offsetTop.
                bottom = height * (maxValue - value) / (2 * maxValue) + offsetTop;
            }
            float offsetLeft = (distance + offset) * (index);
            float offsetX = offsetLeft + distance;
            canvas.drawRect(offsetLeft, top, offsetX, bottom, paint);

            String valueString = DecimalUtils.scaleLongToString(value, decimalPlaces, 0);
            float x = offsetLeft;
            // The last label is right-aligned to the view edge so it is not cut off.
            if (index == count - 1) {
                x = width - measureText(textPaint, valueString);
            }
            canvas.drawText(valueString, x, textY, textPaint);
            index++;
        }

        // Drawn after the bars so the centre line shows over them.
        int centreY = height / 2 + offsetTop;
        paint.setStrokeWidth(1);
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorDivider));
        canvas.drawLine(0, centreY, width, centreY, paint);
    }

    /**
     * 测量文本宽度
     */
    public float measureText(Paint ef, String text) {
        return ef.measureText(text);
    }

    /**
     * 测量文本高度
     */
    public float getTextHeight(Paint ef) {
        final Paint.FontMetrics fontMetrics = ef.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }
}
