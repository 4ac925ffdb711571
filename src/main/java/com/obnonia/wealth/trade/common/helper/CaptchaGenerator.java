/*
 * Produces numeric captcha codes and renders a given code into a 120x60 bitmap drawable. The image
 * has a random light background, 100 short noise lines in a mid tone, and each character in a
 * darker random colour, size and tilt. Callers usually get a code from generateCode and pass the
 * same string to createImage to draw it. Both paths draw from the shared Random field.
 */
package com.obnonia.wealth.trade.common.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import java.util.Random;

public class CaptchaGenerator {

    Random random = new Random();

    public BitmapDrawable createImage(String authCode) {
        if (authCode == null || authCode.length() == 0) {
            throw new IllegalArgumentException("authCode must be > 0");
        }

        int imgWidth = 120;
        int imgHeight = 60;
        Bitmap bp = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.RGB_565);

        //画板
        Canvas c = new Canvas(bp);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        int bgColor = randomColor(200, 250);
        paint.setColor(bgColor);
        c.drawRect(0, 0, imgWidth, imgHeight, paint);
        int length = authCode.length();

        // 随机绘制100条干扰线
        int lineColor = randomColor(160, 200);
        paint.setColor(lineColor);
        for (int i = 0; i < 100; i++) {
            int startX = random.nextInt(imgWidth);
            int startY = random.nextInt(imgHeight);
            // Each noise segment runs 0 to 14 px right and down from a random start, so segments
            // near the edges can extend past the bitmap and are clipped by the canvas.
            int stopX = startX + random.nextInt(15);
            int stopY = startY + random.nextInt(15);
            c.drawLine(startX, startY, stopX, stopY, paint);
        }

        // The width is split into length+1 equal slots, and each character is centred in one. For
        // example, a 4-character code gives skep 24 and x positions 12, 36, 60 and 84, leaving the
        // last slot empty.
        int skep = imgWidth / (length + 1);

        Matrix matrix = new Matrix();

        // 逐个绘制验证码字符，随机颜色、字号与旋转角度
        for (int i = 0; i < length; i++) {
            char s = authCode.charAt(i);
            int color = randomColor(20, 130);
            paint.setColor(color);
            int textSize = randomInt(30, 40);

            paint.setTextSize(textSize);

            int angle = randomInt(-30, 30);

            int x = 60;
            int y = 30;
            // Every character is rotated about the bitmap centre (60,30), not its own position.
            // setMatrix replaces the previous matrix, so the angles do not add up from one
            // character to the next.
            matrix.setRotate(angle, x, y);
            c.setMatrix(matrix);

            // The baseline is ((text height + 60) >> 1) - 5. For a text height of 40 this gives
            // 45.
            c.drawText(String.valueOf(s), i * skep + (skep >> 1), (measureTextHeight(paint) + imgHeight >> 1) - 5, paint);
        }

        return new BitmapDrawable(bp);
    }

    private int measureTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    /**
     * 取[begin, end)范围内的随机整数
     */
    private int randomInt(int begin, int end) {
        // end must be greater than begin, or nextInt throws. The angle range (-30, 30) therefore
        // yields -30 to 29 degrees.
        return begin + random.nextInt(end - begin);
    }

    /**
     * 取随机色
     */

    private int randomColor(int begin, int end) {
        // Only the upper bound is clamped. Each of r, g and b is drawn independently in [begin,
        // end), and the colour is fully opaque.
        begin = begin > 255 ? 255 : begin;
        end = end > 255 ? 255 : end;
        int r = begin + random.nextInt(end - begin);
        int g = begin + random.nextInt(end - begin);
        int b = begin + random.nextInt(end - begin);
        return Color.argb(255, r, g, b);
    }

    /**
     * Any length below 1 returns null. Otherwise the result holds only the digits 0-9, with
     * repeats allowed.
     */
    public String generateCode(int length) {
        if (length < 1) {
            return null;
        }
        String strCode = "";
        // 保存可选数字的数组
        String[] codes = new String[10];
        codes[0] = "0";
        codes[1] = "1";
        codes[2] = "2";
        codes[3] = "3";
        codes[4] = "4";
        codes[5] = "5";
        codes[6] = "6";
        codes[7] = "7";
        codes[8] = "8";
        codes[9] = "9";
        StringBuffer randomCode = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // 产生0~codes.length-1随机下标
            int j = random.nextInt(codes.length);
            randomCode.append(codes[j]);
        }
        strCode = randomCode.toString();
        return strCode;
    }
}
