/*
 * Maps a toolbar tab id to a drawable selector resource, picking the colored set or the plain set
 * by the colored flag. Ids that match no case, such as 6 to 12, 14 or any id above 25, leave the
 * result at 0, so a return of 0 means no mapping. Adding a tab that needs both looks means adding
 * a case to each switch.
 */
package com.obnonia.wealth.common.util;

import com.obnonia.wealth.R;

public class ToolbarIconUtils {

    public static int getToolbarIconRes(int tabId, boolean colored) {
        int drawableRes = 0;
        if (colored) {
            // This switch covers every id the plain switch handles, plus 16 to 25.
            switch (tabId) {
                /**
                 * 首页
                 */
                case 0:
                    drawableRes = R.drawable.toolbar_home_selector;
                    break;
                case 1:
                    drawableRes = R.drawable.toolbar_selfcode_selector;
                    break;
                case 2:
                    drawableRes = R.drawable.toolbar_hangqing_selector;

                    break;
                // Ids 3 and 15 share the news selector, and 5 and 13 share the trade selector; the
                // plain switch pairs them the same way.
                case 3:
                case 15:
                    drawableRes = R.drawable.toolbar_news_selector;
                    break;
                case 4:
                    drawableRes = R.drawable.toolbar_mine_selector;
                    break;
                case 5:
                case 13:
                    drawableRes = R.drawable.toolbar_trade_selector;
                    break;
                // Ids 16 to 20 and 21 to 25 each map to a separate five-icon set of prefixed
                // resources, which only this branch uses.
                case 16:
                    drawableRes = R.drawable.haishun_toolbar_live_selector;
                    break;
                case 17:
                    drawableRes = R.drawable.haishun_toolbar_invest_selector;
                    break;
                case 18:
                    drawableRes = R.drawable.haishun_toolbar_mine_selector;
                    break;
                case 19:
                    drawableRes = R.drawable.haishun_toolbar_hq_selector;
                    break;
                case 20:
                    drawableRes = R.drawable.haishun_toolbar_news_selector;
                    break;
                case 21:
                   drawableRes = R.drawable.bocai_toolbar_home_selector;
                    break;
                case 22:
                    drawableRes = R.drawable.bocai_toolbar_hq_selector;
                    break;
                case 23:
                    drawableRes = R.drawable.bocai_toolbar_play_selector;
                    break;
                case 24:
                    drawableRes = R.drawable.bocai_toolbar_news_selector;
                    break;
                case 25:
                    drawableRes = R.drawable.bocai_toolbar_mine_selector;
                    break;
            }
        } else {
            // Only ids 0 to 5, 13 and 15 have plain variants, so ids 16 to 25 return 0 when colored is
            // false.
            switch (tabId) {
                case 0:
                    // Each plain case uses the resource with the same name as its colored case
                    // plus the _balck suffix.
                    drawableRes = R.drawable.toolbar_home_selector_balck;
                    break;
                case 1:
                    drawableRes = R.drawable.toolbar_selfcode_selector_balck;
                    break;
                case 2:
                    drawableRes = R.drawable.toolbar_hangqing_selector_balck;

                    break;
                case 3:
                case 15:
                    drawableRes = R.drawable.toolbar_news_selector_balck;
                    break;
                case 4:
                    drawableRes = R.drawable.toolbar_mine_selector_balck;
                    break;
                case 5:
                case 13:
                    drawableRes = R.drawable.toolbar_trade_selector_balck;
                    break;
            }
        }
        // The result is 0 when no case matched for the chosen branch.
        return drawableRes;
    }

}
