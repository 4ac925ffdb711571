/*
 * Renders short label-and-value lines into a TextView by building an HTML string of font tags and
 * passing it through Html.fromHtml. Each color is read from SkinManager at call time, so the text
 * shows the skin active when the method runs and must be set again to follow a later skin change.
 * Numbers go through NumberFormatUtils.formatThousands and currency codes through
 * TradeDisplayUtils.getCurrencyCode, except in setRedGreenHtml, which inserts key and value
 * exactly as given.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.obnonia.wealth.R;
import cn.feng.skin.manager.loader.SkinManager;

public class TradeHtmlFormatter {
    /**
     * 交易面板的设置html的动作
     */
    public static void setPriceHtml(TextView textView, String price, String code, String unit, boolean useFinancing) {
        StringBuilder builder = new StringBuilder();
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, e.g.
        // 0xFF0080FF becomes #0080FF; without the padding a leading zero would be lost.
        String hexColor1 = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.color_blue_text));
        builder.append("<font color='" + hexColor1 + "'>");
        // The price is grouped by formatThousands with its flag true, and unit follows directly,
        // with no space.
        builder.append(NumberFormatUtils.formatThousands(price, true) + unit);
        builder.append("</font>");
        builder.append("&nbsp;");
        String hexColor2 = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.color_second_main_text_1));
        builder.append("<font color='" + hexColor2 + "'>");
        builder.append(TradeDisplayUtils.getCurrencyCode(code));
        builder.append("</font>");
        // Only when useFinancing is set does a third part, in the main text color and holding the
        // fixed financing notice, follow the currency code.
        if (useFinancing) {
            builder.append("&nbsp;");
            String hexColor3 = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.color_main_text));
            builder.append("<font color='" + hexColor3 + "'>");
            builder.append("(将使用融资)");
            builder.append("</font>");
        }
        // Html.fromHtml turns the font tags into color spans, so only the text content shows in
        // the TextView.
        Spanned spanned = Html.fromHtml(builder.toString());
        textView.setText(spanned);
    }


    /**
     * Writes key, value and currency code as three colored parts separated by non-breaking spaces;
     * withColor picks the blue text color for the value instead of the main text color, and
     * withUnit is passed to formatThousands as its flag.
     */
    public static void setDetailHtml(TextView textView, String key, String value, boolean withColor, String code, boolean withUnit, String unit) {

        StringBuilder builder = new StringBuilder();
        int keyColor = SkinManager.getInstance().getColor(R.color.color_second_main_text);
        int valueColor;
        if (withColor) {
            valueColor = SkinManager.getInstance().getColor(R.color.color_blue_text);
        } else {
            valueColor = SkinManager.getInstance().getColor(R.color.color_main_text);
        }
        String hexColor1 = String.format("#%06X", 0xFFFFFF & keyColor);
        builder.append("<font color='" + hexColor1 + "'>");
        builder.append(key);
        builder.append("</font>");
        builder.append("&nbsp;");
        String hexColor2 = String.format("#%06X", 0xFFFFFF & valueColor);
        builder.append("<font color='" + hexColor2 + "'>");
        builder.append(NumberFormatUtils.formatThousands(value, withUnit) + unit);
        builder.append("</font>");
        builder.append("&nbsp;");
        String hexColor3 = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.color_second_main_text_1));
        builder.append("<font color='" + hexColor3 + "'>");
        builder.append(TradeDisplayUtils.getCurrencyCode(code));
        builder.append("</font>");

        Spanned spanned = Html.fromHtml(builder.toString());
        textView.setText(spanned);
    }

    /**
     * The value always uses qlColorTextRed, whatever its content; no other value color is chosen
     * here.
     */
    public static void setRedGreenHtml(TextView textView, String key, String value) {
        int keyColor = SkinManager.getInstance().getColor(R.color.color_second_main_text);
        int valueColor = SkinManager.getInstance().getColor(R.color.qlColorTextRed);
        // Each hex string already ends with the closing quote and bracket, so the builder below
        // only prepends the opening of the font tag; keep both halves in step when editing.
        String hexKeyColor = String.format("#%06X", 0xFFFFFF & keyColor) + "'>";
        String hexValueColor = String.format("#%06X", 0xFFFFFF & valueColor) + "'>";

        StringBuilder builder = new StringBuilder();
        // Key and value are appended without number formatting or a currency code, and the line
        // ends with a trailing non-breaking space.
        builder.append("<font color='").append(hexKeyColor).append(key).append("</font>")
                .append("&nbsp;")
                .append("<font color='").append(hexValueColor).append(value).append("</font>")
                .append("&nbsp;");
        Spanned spanned = Html.fromHtml(builder.toString());
        textView.setText(spanned);
    }
}
