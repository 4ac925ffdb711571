/*
 * Builds a two-part colored HTML label for one trend point and sets it on a TextView through
 * Html.fromHtml: the average price in the skin's yellow, then the latest price in the main text
 * color. Colors are read from SkinManager on each call, so the label follows the current skin
 * whenever it is redrawn.
 */
package com.obnonia.wealth.hq.indicator;

import android.text.Html;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DecimalUtils;
import com.obnonia.wealth.hq.bean.TrendPoint;

import cn.feng.skin.manager.loader.SkinManager;

public class AvgPriceTextFormatter {
    public static void setAveragePriceText(TextView textView, TrendPoint tp, int digit) {
        StringBuilder sb = new StringBuilder();

        int color = SkinManager.getInstance().getColor(R.color.qlColorYellow);
        // Masking with 0xFFFFFF drops the alpha byte, so %06X gives a six-digit #RRGGBB value that
        // a font tag accepts.
        String ylColor = String.format("#%06X", color & 0xFFFFFF);

        sb.append("<font color='").append(ylColor + "'>");
        // The average goes through scaleIntToString with 4 as its second argument, while the
        // latest price below passes digit in both places, so the two values are scaled
        // differently.
        sb.append("均价:").append(DecimalUtils.scaleIntToString(tp.avgPrice, 4, digit));
        sb.append("</font>").append("&nbsp;");
        // The extra &nbsp; widens the gap between the two values, since Html.fromHtml collapses
        // plain spaces.
        sb.append("&nbsp;");

        color = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        String ztColor = String.format("#%06X", color & 0xFFFFFF);
        sb.append("<font color='").append(ztColor + "'>");
        sb.append("最新:").append(DecimalUtils.scaleIntToString(tp.price, digit, digit));
        sb.append("</font>");

        textView.setText(Html.fromHtml(sb.toString()));
    }
}
