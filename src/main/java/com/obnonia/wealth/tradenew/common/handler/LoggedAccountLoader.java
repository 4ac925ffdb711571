/*
 * Restores the saved list of logged-in accounts. loadAccounts reads a JSON string from app.spUtils
 * under the key logined_account_info, turns it into OrderInfo objects with Gson, and passes the
 * list straight to the callback given to the constructor. A missing or malformed string is
 * replaced by a new empty list. The callback runs synchronously on the caller's thread.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.listener.ItemListCallback;

import java.util.ArrayList;
import java.util.List;

public class LoggedAccountLoader {

    private static final String TAG = "f";

    private QlMobileApp app;
    private ItemListCallback callback;
    private Gson gson = new Gson();

    private List<OrderInfo> accounts;

    public LoggedAccountLoader(ItemListCallback callback) {
        this.callback = callback;
        app = QlMobileApp.getInstance();
        accounts = new ArrayList<>();
    }

    public void loadAccounts() {
        String json = app.spUtils.getString("logined_account_info");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken keeps the generic List<OrderInfo> type at runtime, so
                // Gson builds OrderInfo elements instead of generic maps.
                accounts = gson.fromJson(json, new TypeToken<List<OrderInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                DebugLog.logErrorWithTag(TAG, e.toString());
                accounts = new ArrayList<>();
            }
        } else {
            accounts = new ArrayList<>();
        }
        callback.onItemListLoaded(accounts);
    }
}
