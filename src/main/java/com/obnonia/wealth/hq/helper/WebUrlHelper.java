/*
 * Builds the address of an information page for a security from an entry kind, a security type and
 * a market type. buildUrl returns an empty string for entry 0 or an empty code. Otherwise it picks
 * the aStocks, hkStocks or launch-URL builder by type and may append a style parameter. The page
 * paths read the public static fields at call time.
 */
package com.obnonia.wealth.hq.helper;

import android.text.TextUtils;

import org.apache.cordova.Config;

/**
 * js与h5资讯通信模块约定的Url Scheme类
 */
public class WebUrlHelper {
    public static String BASE_URL = "http://info.example/";
    public static String DEFAULT_PAGE = "aStocks/";
    public static String SPECIAL_MARKET_PAGE = "hkStocks/";

    public static String buildUrl(int entry, String code, int type, int marketType, boolean positive) {
        if (entry == 0 || TextUtils.isEmpty(code)) {
            return "";
        }
        String result;
        // Type 1 gives the aStocks page with _m=0 and type 2 gives it with _m=1. Types 3 and 17
        // give the hkStocks page with _m=5 when marketType is 11, and _m=2 otherwise. Type 16
        // gives the launch-URL page with _m=16, and any other type gives the aStocks page with _m
        // set to the type. For example, buildUrl(1, "600000", 2, 0, false) gives BASE_URL +
        // aStocks/news.html?_c=600000&_m=1.
        switch (type) {
            case 1:
                result = buildAStockUrl(entry, code, 0);
                break;
            case 2:
                result = buildAStockUrl(entry, code, 1);
                break;
            case 3:
            case 17:
                result = buildHkStockUrl(entry, code, marketType == 11 ? 5 : 2);
                break;
            case 16:
                result = buildUsUrl(entry, code, type);
                break;
            default:
                result = buildAStockUrl(entry, code, type);
                break;
        }
        if (positive) {
            // The appended text keeps its trailing space.
            result += "&_s=black ";
        }
        return result;
    }

    private static String buildAStockUrl(int entry, String code, int type) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(BASE_URL).append(DEFAULT_PAGE);
        // An entry other than 1, 3, 4 or 5 adds no page name, giving for example BASE_URL +
        // aStocks/.html?_c=600000&_m=0; buildHkStockUrl behaves the same way.
        switch (entry) {
            case 1:
                urlBuilder.append("news");
                break;
            case 3:
                urlBuilder.append("remind");
                break;
            case 4:
                urlBuilder.append("index");
                break;
            case 5:
                urlBuilder.append("page6");
                break;
        }
        urlBuilder.append(".html?");
        urlBuilder.append("_c=").append(code).append("&_m=").append(type);
        return urlBuilder.toString();
    }

    private static String buildUsUrl(int entry, String code, int type) {
        StringBuilder urlBuilder = new StringBuilder();
        // The base comes from the Cordova Config launch URL and the page is a hash route; here
        // only entries 1, 4 and 5 add a route name.
        urlBuilder.append(Config.parser.getLaunchUrl()).append("#/");
        switch (entry) {
            case 1:
                urlBuilder.append("usNewsList");
                break;
            case 5:
                urlBuilder.append("finance");
                break;
            case 4:
                urlBuilder.append("dsc");
                break;
        }
        urlBuilder.append("?");
        urlBuilder.append("_c=").append(code).append("&_m=").append(type);
        return urlBuilder.toString();
    }

    private static String buildHkStockUrl(int entry, String code, int type) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(BASE_URL).append(SPECIAL_MARKET_PAGE);
        switch (entry) {
            case 1:
                urlBuilder.append("news");
                break;
            case 3:
                urlBuilder.append("remind");
                break;
            case 4:
                urlBuilder.append("index");
                break;
            case 5:
                urlBuilder.append("page6");
                break;
        }
        urlBuilder.append(".html?");
        urlBuilder.append("_c=").append(code).append("&_m=").append(type);
        return urlBuilder.toString();
    }

}
