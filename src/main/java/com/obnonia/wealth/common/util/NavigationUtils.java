/*
 * Builds explicit Intents that start the app's web-view, stock-list, login and search screens,
 * passing extras such as url, title and stockcfginfo. Web pages go through openUrlWithTitle, which
 * the HK and US page methods call with a hash route. Most methods return without starting anything
 * when the context or a required argument is null or empty.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obnonia.wealth.base.CordovaWebViewActivity;
import com.obnonia.wealth.base.WebViewActivity;
import com.obnonia.wealth.hq.activity.QLHKStockListActivity;
import com.obnonia.wealth.hq.activity.QLHqLoginActivity;
import com.obnonia.wealth.hq.activity.QLJSBridgeWebViewActivity;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.activity.QLStockListActivity;
import com.obnonia.wealth.hq.bean.DateRange;

public class NavigationUtils  {

    private static final String TAG = "u";

    public static void openUrl(Context context, String title, String url) {
        // The title bar is hidden by default.
        openUrlWithTitle(context, title, url, true);
    }

    /**
     * 根据url打开页面
     * @param context
     * @param title
     * @param url
     */
    public static void openUrlWithTitle(Context context, String title, String url, boolean isHideTitle) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent;
        // Any url without the substring "http:" opens in CordovaWebViewActivity. Hash routes such
        // as "#/product/hk" go there, and so does an https URL, since "https:" does not contain
        // "http:".
        if(url.indexOf("http:") == -1) {
            intent = new Intent(context, CordovaWebViewActivity.class);
        }
        else {
            intent = new Intent(context, WebViewActivity.class);
        }
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The flag is sent inverted, as a string: true becomes "0" and false becomes "1".
        intent.putExtra("isHideTitle", isHideTitle ? "0" : "1");
        DebugLog.logInfoWithTag(TAG, "url-->" + url);
        context.startActivity(intent);
    }

    public static void openHkStockPage(Context context) {
        String title = "港股";
        String url = "#/product/hk";
        openUrlWithTitle(context, title, url, true);
    }

    public static void openUsStockPage(Context context) {
        String title = "";
        String url = "#/product/us";
        openUrlWithTitle(context, title, url, true);
    }

    /**
     * 根据url打开页面
     * @param context
     * @param display_nav
     * @param url
     */
    public static void openWebViewWithNav(Context context, String display_nav, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Unlike openUrlWithTitle, every url opens in WebViewActivity here, and only display_nav
        // and url are passed, with no title.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("display_nav", display_nav);
        intent.putExtra("url", url);
        DebugLog.logInfoWithTag(TAG, "url-->" + url);
        context.startActivity(intent);
    }

    /**
     * 打开类别列表
     *
     * @param context
     * @param stkCfg
     */
    public static void openStockList(Context context, DateRange stkCfg) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, QLStockListActivity.class);
        // stkCfg is put under "stockcfginfo" as given; a null stkCfg is not rejected here.
        intent.putExtra("stockcfginfo", stkCfg);
        context.startActivity(intent);

    }

    /**
     * 登陆
     * @param context
     */
    public static void openHqLogin(Context context) {
        String key = "hq_child";
        int value = -1;
        // Opens login with the extra hq_child set to -1.
        openHqLoginActivity(context, key, value);
    }

    /**
     * 登陆
     * @param context
     * @param key
     * @param value
     */
    public static void openHqLoginActivity(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, QLHqLoginActivity.class);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    /**
     * 打开代码搜索
     * @param context
     */
    public static void openSearchCode(Context context) {
        // Unlike the other openers there is no guard here, so context must be non-null.
        Intent intent = new Intent(context, QLSearchCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开列表，-24时打开港股列表
     *
     * @param context
     * @param stkCfg
     */
    public static void openStockListByMarket(Context context, DateRange stkCfg) {
        if (stkCfg == null) {
            return;
        }
        Intent intent = new Intent();
        // Only endIndex -24 selects the HK list, and every other value selects the general list;
        // both get the same extra. Here only stkCfg is checked, not context.
        if (stkCfg.endIndex == -24)
            intent.setClass(context, QLHKStockListActivity.class);
        else
            intent.setClass(context, QLStockListActivity.class);
        intent.putExtra("stockcfginfo", stkCfg);
        context.startActivity(intent);

    }

    /**
     * 打开指定的Activity
     *
     * @param context
     * @param cl
     */
    public static void startActivityOfClass(Context context, Class cl) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, cl);
        context.startActivity(intent);

    }

    /**
     * 打开JSBridge网页
     * @param context
     * @param url
     */
    public static void openJsBridgeWebView(Context context, String url, String title, String isskin) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, QLJSBridgeWebViewActivity.class);
        intent.putExtra("url", url);
        // A null title or isskin becomes "", so the activity always receives both extras.
        if (null != title) {
            intent.putExtra("title", title);
        } else {
            intent.putExtra("title", "");
        }
        if (null != isskin) {
            intent.putExtra("isskin", isskin);
        } else {
            intent.putExtra("isskin", "");
        }
        context.startActivity(intent);
    }
}
