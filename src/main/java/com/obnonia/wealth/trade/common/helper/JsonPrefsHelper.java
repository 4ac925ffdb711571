/*
 * Saves a QueryCategory to preferences as a Gson JSON string under a caller-chosen key, reads it
 * back, or removes it.
 */
package com.obnonia.wealth.trade.common.helper;

import com.google.gson.Gson;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.common.bean.QueryCategory;

public class JsonPrefsHelper {



    public static void save(QueryCategory category, Gson gson,PrefsHelper prefsHelper,String key) {
        String json = gson.toJson(category);
        prefsHelper.putString(key, json);
    }


    public static QueryCategory load(Gson gson,PrefsHelper prefsHelper,String key) {
        // A missing key is read as an empty string before it is handed to Gson.
        String plk_trade_kcb_category = prefsHelper.getString(key, "");
        return gson.fromJson(plk_trade_kcb_category, QueryCategory.class);
    }


    public static void remove(PrefsHelper prefsHelper,String key) {
        prefsHelper.remove(key);
    }
}
