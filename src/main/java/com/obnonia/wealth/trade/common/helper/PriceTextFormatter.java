/*
 * Fills TextViews with short trading captions built as HTML, with label text in the skin's main
 * text color and numbers in its red color. Each method reads both colors from SkinManager at call
 * time, so the text follows the current skin. Each method returns without change when the TextView
 * is null.
 */
package com.obnonia.wealth.trade.common.helper;

import android.text.Html;
import android.widget.TextView;

import com.obnonia.wealth.R;

import cn.feng.skin.manager.loader.SkinManager;

public class PriceTextFormatter {
    public static void setPriceWithAction(TextView textView, String price, int resId) {
        if (textView == null) return;
        String ERROR_TITLE = "可买";
        // Masking with 0xFFFFFF drops the alpha byte, so the color prints as six hex digits:
        // 0xFF1A2B3C becomes "#1A2B3C". The trailing "'>" closes the font tag, so each color
        // string is spliced straight after "<font color='".
        String color = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextmain)) + "'>";
        String priceColor = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextRed)) + "'>";
        // Codes 114, 140, 182, 202, 205, 206, 207, 230 and 302 switch the caption to 可卖 (available
        // to sell), and 210 and 218 switch it to 可过户数量 (transferable quantity); every other code
        // keeps 可买 (available to buy).
        switch (resId) {
            case 114:
            case 140:
            case 182:
            case 202:
            case 205:
            case 206:
            case 207:
            case 230:
            case 302:
                ERROR_TITLE = "可卖";
                break;
            case 210:
            case 218:
                ERROR_TITLE = "可过户数量";
                break;
            default:
                break;
        }
        // Renders caption, red number, then the unit 股 (shares): caption 可卖 with price "500" shows
        // 可卖500股.
        textView.setText(Html.fromHtml("<font color='" + color + ERROR_TITLE + "</font><font color='" + priceColor + price + "</font><font color='" + color + "股" + "</font>"));
    }

    public static void setCurrentPrice(TextView textView, String price){
        if(textView == null) return;
        String color = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextmain)) + "'>";
        String priceColor = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextRed)) + "'>";
        // Renders 现价: (current price) in the main color followed by the price in red.
        textView.setText(Html.fromHtml(("<font color='" + color + "现价:" + "</font>" +
                "<font color='" + priceColor + price + "</font>")));
    }

    /**
     * Shows today's subscription quota with the Shanghai and Shenzhen figures in red between
     * main-color text; the high, low and quote strings all come from qlColorTextmain.
     */
    public static void setPurchaseLimitText(TextView textView, String shIndex, String szIndex) {
        if (textView == null) return;
        String highColor = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextmain)) + "'>";
        String highColorBS = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextRed)) + "'>";
        String lowColor = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextmain)) + "'>";
        String lowColorBS = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextRed)) + "'>";
        String quoteColor = String.format("#%06X", 0xFFFFFF & SkinManager.getInstance().getColor(R.color.qlColorTextmain)) + "'>";
        textView.setText(Html.fromHtml("<font color='" + highColor + "您今日的申购额度为：沪市" + "</font>" +
                "<font color='" + highColorBS + shIndex + "</font>"
                + "<font color='" + lowColor + "股" + "，深市" + "</font>"
                +"<font color='" + lowColorBS + szIndex + "</font>"
                + "<font color='" + quoteColor + "股。" + "</font>"));
    }
}
