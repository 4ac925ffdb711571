/*
 * Static helpers for the self-selected stock screens: they pick a market icon, render a quote line
 * as colored HTML in a TextView, build group titles, and classify market and group numbers.
 * getMarketCategory feeds SelfStockStore.getMarketType, and isSpecialMarket decides in
 * SelfStockController.removeStocks whether a removal spans all groups.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * description: 自选股工具
 */
public class SelfStockUtils {
    /**
     * A null view is ignored. Any market without a case, such as 8 or 11, hides the icon with
     * INVISIBLE, so the view keeps its layout space.
     */
    public static void setStockIcon(ImageView marketView, int market) {
        if (marketView == null) {
            return;
        }
        marketView.setVisibility(View.VISIBLE);
        switch (market) {
            case 1:
                marketView.setImageResource(R.mipmap.ic_self_sh);
                break;
            case 2:
                marketView.setImageResource(R.mipmap.ic_self_sz);
                break;
            case 3:
                marketView.setImageResource(R.mipmap.ic_self_hk);
                break;
            case 4:
                marketView.setImageResource(R.mipmap.ic_self_gzqh);
                break;
            case 5:
                marketView.setImageResource(R.mipmap.ic_self_wh);
                break;
            case 6:
                marketView.setImageResource(R.mipmap.ic_self_gwqh);
                break;
            case 7:
                marketView.setImageResource(R.mipmap.ic_self_spqh);
                break;
            case 9:
                marketView.setImageResource(R.mipmap.ic_self_bkzs);
                break;
            case 10:
                marketView.setImageResource(R.mipmap.ic_self_gjzs);
                break;
            case 12:
                marketView.setImageResource(R.mipmap.ic_self_hk_spqh);
                break;
            case 13:
                marketView.setImageResource(R.mipmap.ic_self_hk_llqh);
                break;
            case 14:
                marketView.setImageResource(R.mipmap.ic_self_hk_gzqh);
                break;
            case 15:
                marketView.setImageResource(R.mipmap.ic_self_hk_gpqh);
                break;
            case 16:
                marketView.setImageResource(R.mipmap.ic_self_us);
                break;
            case 17:
                marketView.setImageResource(R.mipmap.ic_self_ggt);
                break;
            case 18:
                marketView.setImageResource(R.mipmap.ic_self_shqq);
                break;
            case 19:
                marketView.setImageResource(R.mipmap.ic_self_szqq);
                break;
            case 20:
                marketView.setImageResource(R.mipmap.ic_self_gfzr);
                break;
            case 21:
                marketView.setImageResource(R.mipmap.ic_self_hk_bkzs);
                break;
            case 100:
                marketView.setImageResource(R.mipmap.ic_self_hssc);
                break;
            default:
                marketView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 设置名称行情
     */
    public static void showLabel(Context context, TextView quoteView, Security security) {
        if (quoteView == null || security == null) {
            return;
        }
        // Masking with 0xFFFFFF drops the alpha byte, so the value formats as a six-digit #RRGGBB
        // font color. Example: 0xFF333333 becomes "#333333".
        Integer nameColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain) & 0xFFFFFF;
        String nameColorStr = "<font color='" + String.format("#%06X", nameColor) + "'>";
        String namePriceStr = security.name;
        StockEntry quoteEntry = QuoteFormatter.createChangeInfoDetailed(context, security.amplitude, security.volume, security.securityType, QuoteFormatter.getDecimalPlaces(security));
        // In the StockEntry returned by QuoteFormatter, name holds the text and quantity holds the
        // color.
        Integer quoteColor = quoteEntry.quantity & 0xFFFFFF;
        String quoteColorStr = "<font color='" + String.format("#%06X", quoteColor) + "'>";
        String quoteNetChangeStr = quoteEntry.name;
        StockEntry ratioEntry = QuoteFormatter.createPercentInfo(context, security.bidPrice, 2, 2);
        Integer ratioColor = ratioEntry.quantity & 0xFFFFFF;
        String ratioColorStr = "<font color='" + String.format("#%06X", ratioColor) + "'>";
        String ratioStr = ratioEntry.name;
        // The name, change and percentage spans are joined by non-breaking spaces and parsed with
        // Html.fromHtml.
        quoteView.setText(Html.fromHtml(nameColorStr + namePriceStr + "</font>&nbsp;" + quoteColorStr + quoteNetChangeStr + "</font>&nbsp;" + ratioColorStr + ratioStr + "</font>&nbsp;"));
    }

    /**
     * Same as showLabel, without the name part.
     */
    public static void showPrice(Context context, TextView quoteView, Security security) {
        if (quoteView == null || security == null) {
            return;
        }
        // Builds the change and percentage spans exactly as showLabel does, so both lines stay
        // formatted alike.
        StockEntry quoteEntry = QuoteFormatter.createChangeInfoDetailed(context, security.amplitude, security.volume, security.securityType, QuoteFormatter.getDecimalPlaces(security));
        Integer quoteColor = quoteEntry.quantity & 0xFFFFFF;
        String quoteColorStr = "<font color='" + String.format("#%06X", quoteColor) + "'>";
        String quoteNetChangeStr = quoteEntry.name;
        StockEntry ratioEntry = QuoteFormatter.createPercentInfo(context, security.bidPrice, 2, 2);
        Integer ratioColor = ratioEntry.quantity & 0xFFFFFF;
        String ratioColorStr = "<font color='" + String.format("#%06X", ratioColor) + "'>";
        String ratioStr = ratioEntry.name;
        quoteView.setText(Html.fromHtml(quoteColorStr + quoteNetChangeStr + "</font>&nbsp;" + ratioColorStr + ratioStr + "</font>&nbsp;"));
    }

    /**
     * 获取自选股分组标题
     */
    public static String getGroupTitle(int group) {
        // Example: group 3 gives "自选股三"; any group outside 1 to 8 gets the bare prefix.
        StringBuilder sb = new StringBuilder();
        sb.append("自选股");
        switch (group) {
            case 1:
                sb.append("一");
                break;
            case 2:
                sb.append("二");
                break;
            case 3:
                sb.append("三");
                break;
            case 4:
                sb.append("四");
                break;
            case 5:
                sb.append("五");
                break;
            case 6:
                sb.append("六");
                break;
            case 7:
                sb.append("七");
                break;
            case 8:
                sb.append("八");
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * 判断是否为特殊分组
     */
    public static boolean isSpecialMarket(int market) {
        // removeStocks uses this to decide whether a selection is removed from all eight groups.
        // These values give category 0 in getMarketCategory.
        return market == 109 || market == 110 || market == 111 || market == 112;
    }

    /**
     * 是否为自选股一至八以外的分组
     */
    public static boolean isCustomGroup(int group) {
        // SelfStockStore keeps slices only for groups 1 to 8, and its getMarketType handles 9 to
        // 12 with separate rules.
        return group > 8;
    }

    /**
     * 获取市场分类
     */
    public static int getMarketCategory(int market) {
        // Sorts a market number into category 1, 2 or 3; getMarketType checks them in that
        // priority order. Any other value, including 99 and 109 to 112, gives 0.
        switch (market) {
            case 3:
            case 15:
            case 12:
            case 13:
            case 14:
            case 17:
            case 21:
                return 2;
            case 5:
            case 16:
            case 6:
            case 10:
                return 3;
            case 1:
            case 2:
            case 18:
            case 19:
            case 100:
            case 20:
            case 4:
            case 7:
            case 9:
                return 1;
        }
        //未知
        return 0;
    }
}
