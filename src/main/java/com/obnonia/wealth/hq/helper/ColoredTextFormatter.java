/*
 * Builds small HTML snippets of coloured text and sets them on a TextView through Html.fromHtml.
 * Each colour is written as a six-digit hex font colour. setPriceRangeText picks two prices and
 * their colours from a Security, then passes them to the private three-part builder, which joins a
 * low and a high value with a coloured full-width tilde.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;
import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;

/**
 * 着色文本格式化工具
 */
public class ColoredTextFormatter {

    public static void setStockEntryText(TextView view, String entryText, StockEntry entry) {
        // The format string closes the colour attribute and the opening tag, so it must follow
        // "<font color='". Masking with 0x00FFFFFF drops the alpha byte, so a quantity of
        // 0xFFFF0000 becomes #FF0000. The low 24 bits of entry.quantity act as the colour of the
        // bold name.
        String formatter = "#%06X' style='font-weight:bold'>";
        String colorText = String.format(formatter, entry.quantity & 0x00FFFFFF);
        String coloredText = new StringBuilder(entryText)
                .append("  <font color='").append(colorText).append(entry.name)
                .append("</font>&nbsp;").toString();
        view.setText(Html.fromHtml(coloredText));
    }

    public static void setColoredText(TextView view, String label, String value, int color) {
        String formatter = "#%06X'>";
        String formatValue = String.format(formatter, color & 0x00FFFFFF);
        String coloredText = new StringBuilder(label)
                .append(" <font color='").append(formatValue).append(value)
                .append("</font>&nbsp;").toString();
        view.setText(Html.fromHtml(coloredText));
    }

    /**
     * Produces label, value1 in color1, a full-width tilde in separatorColor and value2 in color2;
     * with label "Range" and values 9.80 and 10.20 the view shows Range 9.80～10.20.
     */
    private static void setThreeColorText(TextView view, String label, String value1, String value2, int separatorColor, int color1, int color2) {
        String formatter = "#%06X'>";
        String formatValue1 = String.format(formatter, color1 & 0x00FFFFFF);
        String formatValue2 = String.format(formatter, separatorColor & 0x00FFFFFF);
        String formatValue3 = String.format(formatter, color2 & 0x00FFFFFF);
        String coloredText = new StringBuilder(label)
                .append(" <font color='").append(formatValue1).append(value1)
                .append("</font>")
                .append("<font color='").append(formatValue2).append("\uff5e")
                .append("</font>")
                .append("<font color='").append(formatValue3).append(value2)
                .append("</font>&nbsp;").toString();
        view.setText(Html.fromHtml(coloredText));
    }

    //三色显示的价格区间
    public static void setPriceRangeText(TextView view, String base, Context context, Security security, boolean isAutoHQ) {
        if (security == null) {
            return;
        }
        int normalColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        // When isAutoHQ is true, short-circuiting means depthInfo is never read. Otherwise
        // depthInfo must be non-null. The separator turns #666666 only when basePrice exceeds
        // depthInfo.askLevel.
        int warningColor = !isAutoHQ && security.basePrice > security.depthInfo.askLevel ? Color.parseColor("#666666") : normalColor;
        String highStr, lowStr;
        int highColor, lowColor;
        // Both branches format text with the same-package QuoteFormatter and pick colours with the
        // common.util one, each price compared against security.volume. The auto branch reads
        // tickInfo.count and tickInfo.volume; the other reads depthInfo.time and
        // depthInfo.askCount.
        if (isAutoHQ) {
            highStr = QuoteFormatter.formatPrice(security.tickInfo.count, security.securityType);
            lowStr = QuoteFormatter.formatPrice(security.tickInfo.volume, security.securityType);
            highColor = com.obnonia.wealth.common.util.QuoteFormatter.getChangeColor(context, security.tickInfo.count, security.volume);
            lowColor = com.obnonia.wealth.common.util.QuoteFormatter.getChangeColor(context, security.tickInfo.volume, security.volume);
        } else {
            highStr = QuoteFormatter.formatPrice(security.depthInfo.time, security.securityType);
            lowStr = QuoteFormatter.formatPrice(security.depthInfo.askCount, security.securityType);
            highColor = com.obnonia.wealth.common.util.QuoteFormatter.getChangeColor(context, security.depthInfo.time, security.volume);
            lowColor = com.obnonia.wealth.common.util.QuoteFormatter.getChangeColor(context, security.depthInfo.askCount, security.volume);
        }
        // The low price goes first and the high price second, so the tilde reads from low to high.
        setThreeColorText(view, base, lowStr, highStr, warningColor, lowColor, highColor);
    }
}
