/*
 * Static helpers that give the fixed config file names handed to QlMobileApp at startup and pass
 * push setup on to JPushHelper.
 */
package com.obnonia.stock;

import android.content.Context;

import com.obnonia.stock.jpush.JPushHelper;

public class AppConfig {
    public static void initPush(Context context) {
        JPushHelper.init(context);
    }

    public static String getCfgFileName() {
        String config = "qlmobile_dongfang_product.cfg";
        return config;
    }

    public static String getHqCfgFileName() {
        String config = "hq_dongfang.cfg";
        return config;
    }
}
