/*
 * Reads a comma-separated market list from the quote ini file, converts it to bytes and sends a
 * code query for those markets. The item list from the event 11 reply goes to the target only when
 * the target implements ListCallback. Because the target is generic, a target of any other type
 * receives nothing.
 */
package com.obnonia.wealth.hq.chart;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.helper.PermissionUtils;

/**
 * 请求字典数据
 */

public class RequestDictHandler<T> extends BaseEventSubscriber{
    private static final String TAG = "h";
    private QlMobileApp app = QlMobileApp.getInstance();
    private T target;

    public RequestDictHandler(T target){
        this.target = target;
    }

    public void loadRequestDict(String code){
        try {
            // The ini key depends on the US permission, so users without it get the market list
            // stored under the other key.
            String key = PermissionUtils.hasUsPermission() ? "markets" : "nousmarkets";
            String value = app.getHqIniFile().getValue("requestdict", key, "");

            // With no configured markets, no request is sent.
            if(TextUtils.isEmpty(value)){
                return;
            }

            String[] markets = value.split(",");
            byte[] array = new byte[markets.length];
            int index = 0;
            for (String market : markets) {
                // Each entry must fit a byte (-128 to 127). A non-number or out-of-range entry
                // throws, which is caught below and only logged, so no request is sent. For
                // example "1,2,9" gives {1,2,9}.
                array[index] = Byte.parseByte(market);
                index++;
            }
            sendRequestBytes(code,array);
        }catch (Exception e){
            DebugLog.logInfoWithTag(TAG,e.toString());
        }
    }

    public void sendRequestBytes(String code,byte[] bytes){
        // Sets an app-wide static query type before sending, so any code reading queryCodeType
        // afterwards sees 2.
        QlMobileApp.queryCodeType = 2;
        QuoteRequestSender.sendCodeQuery(app.mHqNet,code,bytes);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 11 && category == 1) {
            DebugLog.logInfoWithTag(TAG,"onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            if(result == 100 && event instanceof BatchResult && target instanceof ListCallback){
                ((ListCallback)target).onListLoaded(((BatchResult) event).items);
            }
        }
    }
}
