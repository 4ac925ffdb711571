/*
 * Submits a security code and market to the warning service for the current user and reports the
 * reply to a CodeListener as a small JSON string. dispatchEvent is filtered to type 7 and command
 * 4. It wraps a package reply to requestType 100 with returnCode 100, and a String payload on any
 * other requestType with returnCode 101.
 */
package com.obnonia.wealth.hq.chart;

import android.text.TextUtils;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.HqRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.DeviceInfo;
import com.obnonia.wealth.hq.callback.CodeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WarningSubmitPresenter extends BaseEventSubscriber {
    private CodeListener view;

    private static final String TAG = "ad";

    public WarningSubmitPresenter(CodeListener view) {
        this.view = view;
    }

    public void submitWarning(String code, int market) {
        // A null or empty code sends nothing, and no callback follows.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        QlMobileApp context = QlMobileApp.getInstance();
        DeviceInfo info = new DeviceInfo();
        info.phone = context.mQl18User;
        info.qsdm = context.mIniFile.getValue("broker", "code", "");
        info.zqdm = code;
        info.market = market;
        HqRequests.sendQueryFour(context.mWarningNet, info);
    }

    @Override
    public void dispatchEvent(int type, int requestType, int errorCode, int command, Object data) {
        if (type != 7 || command != 4) {
            return;
        }
        // requestType 100 with a package gives {"returnCode":100,"errorMsg":<field 15>}. A
        // non-package payload here, or a non-String payload on other request types, produces no
        // callback.
        if (requestType == 100) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + requestType + "," + command + "]");
            if (data instanceof PackageAssembler) {
                PackageAssembler pkg = (PackageAssembler) data;
                try {
                    JSONObject message = new JSONObject();
                    message.put("returnCode", 100);
                    message.put("errorMsg", pkg.getString(15));
                    view.onResult(message.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (data instanceof String) {
                try {
                    JSONObject message = new JSONObject();
                    message.put("returnCode", 101);
                    message.put("errorMsg", data);
                    view.onResult(message.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
