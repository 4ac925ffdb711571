/*
 * Maps a tip key to the hint text to show. A null, empty or unknown key gives an empty string.
 */
package com.obnonia.wealth.common.util;

import android.text.TextUtils;

/**
 * Tooltip 对于提示文字的分发获取
 */

public class TipTextProvider {
    public static String getTipText(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // A String switch compares with equals, so keys must match exactly, including case.
        switch (url) {
            case "tip_hq_list":
                return "列表提示";
            case "tip_trend_kline":
                return "个股详情提示1";
            case "tip_trend_index":
                return "个股详情提示2";
            case "tip_kline_index":
                return "个股详情提示3";
        }
        return "";
    }

}
