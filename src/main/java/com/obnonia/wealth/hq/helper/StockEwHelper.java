/*
 * Serves the JavaScript side's warning features. It fetches a chosen security's quote, queries,
 * submits and deletes price warnings, and looks up names for a warning list, answering through
 * JSON callbacks. Each request method first unregisters and drops the previous handler of its
 * kind, then creates, registers and triggers a fresh one. getStockInfo stores the delivered
 * security in selectedSecurity, whose name setStockEWInfo later sends. getStockName fills
 * warnSecurities, which its quote callback then updates and returns.
 */
package com.obnonia.wealth.hq.helper;

import android.text.TextUtils;

import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.QuoteFormatter;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.CodeListener;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.AlertHandler;
import com.obnonia.wealth.hq.chart.AlertResultHandler;
import com.obnonia.wealth.hq.chart.QuotePresenter;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.chart.WarningQueryPresenter;
import com.obnonia.wealth.hq.chart.WarningSubmitPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预警管理类
 * 1.发送用户当前选择的证券的一些信息，给js用
 * 2.发送请求查询当前的预警信息，给js使用
 */
public class StockEwHelper {
    private static final String TAG = "ac";
    /**
     * Created lazily by getInstance without locking; later calls share that one instance.
     */
    private static StockEwHelper instance;
    /**
     * Each handler field holds the current handler for its request kind, or null before the first
     * request of that kind.
     */
    private RetryRequestHandler retryHandler = null;
    private QuotePresenter quotePresenter = null;
    private Security selectedSecurity; //当前选择的证券
    private AlertResultHandler alertResultHandler = null;
    private AlertHandler alertHandler = null;
    private WarningQueryPresenter queryPresenter = null;
    private WarningSubmitPresenter submitPresenter = null;
    /**
     * 此字段是用来传给通信模块的预警证券列表
     */
    private List<Security> warnSecurities = new ArrayList<>();
    /**
     * 已生成过设置页面的url
     */
    private boolean settingRequested = false;

    private StockEwHelper() {
    }

    /**
     * @return warning manager instance
     */
    public static StockEwHelper getInstance() {
        if (instance == null) {
            instance = new StockEwHelper();
        }
        return instance;
    }

    /**
     * @param security 当前选择的证券
     * @return 预警设置页面的跳转url
     */
    public String buildSettingUrl(Security security) {
        settingRequested = true;
        // With typeCode 1, subType 2, code 600000 and name ABC, the result is
        // #/warning/setting?market=1&marketType=2&code=600000&name=ABC; the values are appended as
        // they are.
        StringBuilder sb = new StringBuilder("#/warning/setting");
        sb.append("?market=").append(security.typeCode).append("&marketType=").append(security.subType)
                .append("&code=").append(security.code).append("&name=").append(security.name);
        return sb.toString();
    }

    //请求证券行情，回调价格、涨跌和涨跌幅
    public void getStockInfo(String code, int type, final StockCallback callback) {
        // A null or empty code returns before any handler is touched, so the callback is never
        // called.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (retryHandler != null) {
            retryHandler.unregister();
            retryHandler = null;
        }
        // The previous handler was just cleared, so this check always passes and each call
        // registers a fresh handler; the other request methods follow the same pattern.
        if (retryHandler == null) {
            retryHandler = new RetryRequestHandler(new ToggleCallback() {
                @Override
                public void onToggle(boolean framePkg, Security security) {
                    // The request is still sent when callback is null; only the results are
                    // dropped here.
                    if (callback == null) {
                        return;
                    }
                    // Results with framePkg set, or with a null security, are ignored; only the
                    // others update selectedSecurity and reach the callback.
                    if (!framePkg && security != null) {
                        selectedSecurity = security;
                        DebugLog.logInfoWithTag(TAG, security.toString());
                        try {
                            JSONObject dataJSON = new JSONObject();
                            // If any put fails, the stack trace is printed and the callback is not
                            // called.
                            dataJSON.put("price", QuoteFormatter.createPriceText(security));
                            dataJSON.put("change", QuoteFormatter.createVolumeText(security));
                            dataJSON.put("changeRate", QuoteFormatter.createRateText(security));
                            callback.success(dataJSON);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            retryHandler.register();
        }
        retryHandler.sendRequest(type, code);
    }

    /**
     * 发送指定证券的预警请求
     *
     * @param security 当前选择的证券
     */
    public void getStockEWInfo(final Security security, final StockCallback callback) {
        // callback must be non-null, since it is called without a check when the result arrives.
        if (security == null) {
            return;
        }
        if (alertResultHandler != null) {
            alertResultHandler.unregister();
            alertResultHandler = null;
        }
        if (alertResultHandler == null) {
            alertResultHandler = new AlertResultHandler(new CodeListener() {
                @Override
                public void onResult(String result) {
                    DebugLog.logInfoWithTag(TAG, "getStockEWInfo--->result:" + result);
                    try {
                        JSONObject response = new JSONObject();
                        // The raw result string is wrapped under the back key rather than parsed,
                        // so the caller receives {"back": result}.
                        response.put("back", result);
                        callback.success(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            alertResultHandler.register();
        }
        alertResultHandler.sendPriceAlert(security);
    }

    //预警设置提交预警信息
    public void setStockEWInfo(String jsonHttp, final StockCallback callback) {
        if (alertHandler != null) {
            alertHandler.unregister();
            alertHandler = null;
        }
        if (alertHandler == null) {
            alertHandler = new AlertHandler(new CodeListener() {
                @Override
                public void onResult(String s) {
                    try {
                        // The result must be JSON object text; anything else prints a stack trace
                        // and skips the callback.
                        JSONObject response = new JSONObject(s);
                        callback.success(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            alertHandler.register();
        }
        // Uses the name of the last security delivered by getStockInfo, or "" if none has arrived
        // yet.
        alertHandler.sendWarning(selectedSecurity == null ? "" : selectedSecurity.name, jsonHttp);
    }

    public void getAllStockEWInfo(final StockCallback callback) {
        if (queryPresenter != null) {
            queryPresenter.unregister();
            queryPresenter = null;
        }
        if (queryPresenter == null) {
            queryPresenter = new WarningQueryPresenter(new CodeListener() {
                @Override
                public void onResult(String s) {
                    try {
                        JSONObject response = new JSONObject();
                        response.put("back", s);
                        callback.success(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stopped and cleared after the first result, so the next queryWarning builds a
                    // new presenter.
                    if (queryPresenter != null) {
                        // The field is read when the result arrives, so this unregisters whichever
                        // presenter is current at that moment.
                        queryPresenter.unregister();
                    }
                    queryPresenter = null;
                }
            });
            queryPresenter.register();
        }
        queryPresenter.queryWarning();
    }

    //提交预警数据，结果以json回调
    public void deleteStockEWInfo(String warningData, int index, final StockCallback callback) {
        if (submitPresenter != null) {
            submitPresenter.unregister();
            submitPresenter = null;
        }
        if (submitPresenter == null) {
            submitPresenter = new WarningSubmitPresenter(new CodeListener() {
                @Override
                public void onResult(String s) {
                    try {
                        // As in setStockEWInfo, a result that is not JSON object text is dropped
                        // after its stack trace is printed.
                        JSONObject response = new JSONObject(s);
                        callback.success(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            submitPresenter.register();
        }
        submitPresenter.submitWarning(warningData, index);
    }

    /**
     * 解析预警列表，查询证券名称后回调给 js
     *
     * @param warnList 形如 [[{market, marketType, code}, ...]] 的预警列表
     */
    public void getStockName(JSONArray warnList, final StockListCallback callback) {
        // A null list returns at once, leaving warnSecurities and the presenter untouched.
        if (warnList == null || TextUtils.isEmpty(warnList.toString())) {
            return;
        }
        // Clearing first means a list that fails to parse leaves no stale entries from an earlier
        // call.
        warnSecurities.clear();
        try {
            // Only an outer array of exactly one element is read, and its inner array holds the
            // entries. For example, [[{"market":1,"marketType":2,"code":"600000"}]] gives one
            // Security with typeCode 1, subType 2 and code 600000. Any other length leaves the
            // list empty, so no quotes are requested and the callback is not called.
            if (warnList != null && warnList.length() == 1) {
                JSONArray warnDatas = warnList.getJSONArray(0);
                int size = warnDatas.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = warnDatas.getJSONObject(i);
                    Security item = new Security();
                    item.typeCode = (byte) obj.getInt("market");
                    item.subType = (byte) obj.getInt("marketType");
                    item.code = obj.getString("code");
                    warnSecurities.add(item);
                }
            }
        } catch (Exception e) {
            // A bad entry stops parsing there; entries read before it stay in the list and are
            // still requested.
            DebugLog.logErrorWithTag(TAG, "requestWarnListName----->Exception" + e.toString());
        }


        if (quotePresenter != null) {
            quotePresenter.unregister();
            quotePresenter = null;
        }
        if (quotePresenter == null) {
            quotePresenter = new QuotePresenter(new ListRefreshCallback() {
                @Override
                public void onListRefreshed(List<Security> quotes) {
                    // Each stored entry takes the name of the first quote with the same typeCode
                    // and code. subType is not compared, and entries with no match keep a null
                    // name.
                    for (Security local : warnSecurities) {
                        for (Security remote : quotes) {
                            if (remote.typeCode == local.typeCode && TextUtils.equals(remote.code, local.code)) {
                                local.name = remote.name;
                                break;
                            }
                        }
                    }
                    //将查到的名字给 js
                    try {
                        JSONArray sendArray = new JSONArray();
                        int index = 0;
                        for (Security item : warnSecurities) {
                            JSONObject obj = new JSONObject();
                            obj.put("market", item.typeCode);
                            obj.put("marketType", item.subType);
                            obj.put("code", item.code);
                            // org.json drops a key whose value is null, so unmatched entries reach
                            // the callback without a name field.
                            obj.put("name", item.name);
                            sendArray.put(index, obj);
                            index++;
                        }
                        // If building the array throws, this call is skipped without any log.
                        callback.success(sendArray);
                    } catch (Exception ignored) {
                    }
                }
            });
            quotePresenter.register();
        }
        List<Integer> fields = new ArrayList<>();
        fields.add(9);
        fields.add(10);
        fields.add(32);
        fields.add(11);
        // With an empty list the presenter stays registered but no request is sent, so the
        // callback does not fire.
        if (warnSecurities.size() > 0) {
            quotePresenter.requestQuotes(warnSecurities, fields);
        }
    }

    //回调数据用钩子
    public interface StockCallback {
        /**
         * Receives one JSON result per delivered response; it is not called when building or
         * parsing that JSON fails.
         */
        void success(JSONObject obj);
    }

    public interface StockListCallback {
        /**
         * Receives getStockName's array of entries, each with market, marketType, code, and name
         * when one was found.
         */
        void success(JSONArray obj);
    }
}
