/*
 * Serves code searches for a Cordova plugin call. The keyword from the call's arguments goes to a
 * RequestDictHandler, and the list it returns through onListLoaded is packed into a compact JSON
 * object and sent back on the stored callback. One shared instance holds the current callback and
 * keyword, so a new search replaces the previous callback.
 */
package com.obnonia.wealth.hq.helper;

import android.text.TextUtils;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.chart.RequestDictHandler;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索代码助手类
 */
public class StockSearchController implements ListCallback {
    private static StockSearchController instance;
    private RequestDictHandler searchHelper = null;
    private static final String TAG = "p";
    private CallbackContext mCallbackContext;
    private String keyword;

    public static StockSearchController getInstance() {
        if (instance == null) {
            instance = new StockSearchController();
        }
        return instance;
    }

    /**
     * Throws JSONException when the first argument is missing. An empty keyword does not create or
     * register the handler, but if one already exists the empty keyword is still passed to it.
     */
    public void startSearch(JSONArray jsonArgs, CallbackContext callbackContext) throws JSONException {
        if (jsonArgs == null || callbackContext == null) {
            return;
        }
        mCallbackContext = callbackContext;
        keyword = jsonArgs.getString(0);
        if (!TextUtils.isEmpty(keyword)) {
            if (searchHelper == null) {
                searchHelper = new RequestDictHandler(this);
            }
            searchHelper.register();
        }
        if (searchHelper != null) {
            searchHelper.loadRequestDict(keyword);
        }
    }

    /**
     * Results are dropped when cancelSearch has cleared the callback or when building the JSON
     * failed.
     */
    @Override
    public void onListLoaded(List<Security> dataList) {
        // 组装插件通信格式
        JSONObject results = buildResultJson(dataList);
        if (mCallbackContext != null && results != null) {
            DebugLog.logInfoWithTag(TAG, "searchStock--->callback:" + results.toString());
            mCallbackContext.success(results);
        }
    }


    /**
     * Keys are single letters: k keyword, n name, c code, m market type, z sub-type, r order flag.
     * At most five entries are written, because the sixth item finds count > 4 and stops the loop.
     */
    private JSONObject buildResultJson(List<Security> dataList) {
        try {
            JSONObject contentJson = new JSONObject();
            // 当前搜索关键字
            contentJson.put("k", keyword);
            int count = 0;
            JSONArray jsonArray = new JSONArray();
            for (Security item : dataList) {
                // 最多搜索列表返回5条数据
                if (count > 4) break;
                JSONObject js = new JSONObject();
                js.put("n", item.name);
                js.put("c", item.code);
                js.put("m", String.valueOf(item.typeCode));
                js.put("z", String.valueOf(item.subType));
                js.put("r", resolveOrderFlag(item.typeCode));
                jsonArray.put(js);
                count++;
            }
            contentJson.put("array", jsonArray);
            return contentJson;
        } catch (JSONException e) {
            return null;
        }
    }

    // 港股且无港股权限时返回0，其余返回1
    private String resolveOrderFlag(int marketType) {
        if (!PermissionUtils.hasHkPermission() && marketType == 3) {
            return "0";
        } else {
            return "1";
        }
    }


    /**
     * Unregisters the handler but keeps it for reuse; with the callback cleared, later results are
     * ignored.
     */
    public void cancelSearch() {
        if (searchHelper != null) {
            searchHelper.unregister();
        }
        mCallbackContext = null;
    }
}
