/*
 * Sends a warning setting to the warning server and turns the reply into a JSON string for the
 * CodeListener. sendWarning fills a DeviceInfo from app-wide user and broker settings and posts
 * it. dispatchEvent later handles category 7, event 20. On success it reports returnCode 100 with
 * a message read from the packet; on failure it reports returnCode 101 with the failure text.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.HqRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.DeviceInfo;
import com.obnonia.wealth.hq.callback.CodeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求预警数据
 */

public class AlertHandler extends BaseEventSubscriber {
    private static final String TAG = "af";
    private CodeListener view;
    public AlertHandler(CodeListener view){
        this.view = view;
    }

    /**
     * The code argument is stored as the token and msg as the setting. The broker code falls back
     * to an empty string when the ini file has no entry.
     */
    public void sendWarning(String code, String msg){
        QlMobileApp app = QlMobileApp.getInstance();
        DeviceInfo info = new DeviceInfo();
        info.phone = app.mQl18User;
        info.qsdm = app.mIniFile.getValue("broker","code","");
        info.token = code;
        info.setting = msg;

        HqRequests.sendQueryTwenty(app.mWarningNet,info);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        // Only category 7 with event 20 belongs to this handler; any other event passes through
        // without a callback.
        if (category == 7 && eventId == 20) {//请求预警
            if (result == 100) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
                if(event instanceof PackageAssembler){
                    try {
                        PackageAssembler packageAssembler = (PackageAssembler) event;
                        JSONObject object = new JSONObject();
                        object.put("returnCode",100);
                        object.put("errorMsg",packageAssembler.getString(15));
                        view.onResult(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(event instanceof String){
                try {
                    JSONObject object = new JSONObject();
                    object.put("returnCode",101);
                    object.put("errorMsg",event);
                    view.onResult(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
