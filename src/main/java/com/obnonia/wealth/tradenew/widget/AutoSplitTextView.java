/*
 * Draws text justified: every wrapped line except the last, and except lines ending in a newline,
 * is stretched to the measured width by spreading the spare width evenly between characters.
 * onDraw skips TextView's own text drawing and walks the Layout lines itself, moving a shared
 * baseline down by a computed line height. drawLine places characters one by one, and keeps a
 * leading two-space indent and a leading pair of full-width spaces unstretched.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

    /**
     * Shared between onDraw and drawLine; drawLine reads it as the current line's y position.
     */
    private int baseline;
    private int measuredWidth;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        measuredWidth = getMeasuredWidth();
        String text = getText().toString();

        // The first baseline sits one text size below the top, without padding.
        baseline = 0;
        baseline += getTextSize();
        Layout layout = getLayout();
        // The layout is null before the first layout pass, so nothing is drawn then.
        if (layout == null) {
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        int defLineHeight = (int) Math.ceil(fm.descent - fm.ascent);// 行高
        // Example: ascent -30 and descent 8 give 38; with multiplier 1.2 and add 0 that is 45.6,
        // truncated to 45.
        int lineHeight = (int) (defLineHeight * (layout.getSpacingMultiplier()) + layout.getSpacingAdd());


        for (int i = 0; i < layout.getLineCount(); i++) {

            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float desired = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);


            // The last line, and lines ending in a newline, are drawn left-aligned without
            // stretching.
            if (i < layout.getLineCount() - 1) {
                if (endsWithoutNewline(line)) {
                    //如果不是换行符结束，需要算空格
                    drawLine(canvas, lineStart, line, desired);
                } else {
                    canvas.drawText(line, 0, baseline, paint);
                }
            } else {
                canvas.drawText(line, 0, baseline, paint);
            }
            baseline += lineHeight;
        }
    }

    private void drawLine(Canvas canvas, int lineStart, String line, float desired) {
        float x = 0;
        //有缩进的时候去掉缩进
        if (hasIndent(lineStart, line)) {
            canvas.drawText("  ", 0, baseline, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }

        // Spare width is shared among the gaps between characters: width 300, desired 280 and 11
        // characters give 2 px per gap. desired was measured on the whole line, including any
        // removed indent.
        float d = (measuredWidth - desired) / (line.length() - 1);
        int m = 0;

        //判断是否还有两个全角空格
        if (line.length() > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
            m = 2;
            String ace = line.substring(0, 2);
            float AsciiLength = StaticLayout.getDesiredWidth(ace, getPaint());
            canvas.drawText(ace, x, baseline, getPaint());
            x += AsciiLength;
        }

        for (int i = m; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baseline, getPaint());
            x += cw + d;
        }
    }


    private boolean hasIndent(int lineStart, String line) {
        // True for lines longer than three characters that start with two ASCII spaces (char 32);
        // lineStart is not used.
        return (line.length() > 3 && line.charAt(0) == 32 && line.charAt(1) == 32);
    }


    /**
     * True for a non-empty line whose last character is not '\n'; null or empty lines give false
     * and are drawn plainly.
     */
    private boolean endsWithoutNewline(String line) {
        if (line == null || line.length() == 0) {
            return false;
        }
        if (line.charAt(line.length() - 1) != '\n') {
            return true;
        }
        return false;
    }
}
