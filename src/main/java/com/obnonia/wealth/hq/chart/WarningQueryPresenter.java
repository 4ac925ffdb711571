/*
 * Requests the current user's warning settings over the warning connection and passes the combined
 * reply text to a CodeListener. queryWarning sends the request. dispatchEvent, filtered to type 7
 * and command 2, flattens the reply rows into one string.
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

public class WarningQueryPresenter extends BaseEventSubscriber {
    private CodeListener view;

    private static final String TAG = "ac";

    public WarningQueryPresenter(CodeListener view) {
        this.view = view;
    }

    public void queryWarning() {
        QlMobileApp context = QlMobileApp.getInstance();
        DeviceInfo info = new DeviceInfo();
        // The user is identified by mQl18User and the broker by the code from the broker section
        // of mIniFile.
        info.phone = context.mQl18User;
        info.qsdm = context.mIniFile.getValue("broker", "code", "");
        HqRequests.sendQueryTwo(context.mWarningNet, info);
    }

    @Override
    public void dispatchEvent(int type, int requestType, int errorCode, int command, Object data) {
        if (command != 2 || type != 7) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + requestType + "," + command + "]");
        // Only requestType 100 with a PackageAssembler is parsed. Any other requestType or payload
        // gives onResult(""), so an empty string stands both for no content and for a reply that
        // was not parsed.
        if (requestType == 100 && (data instanceof PackageAssembler)) {
            PackageAssembler response = (PackageAssembler) data;
            int size = response.getCount();
            DebugLog.logInfoWithTag(TAG, "size:" + size);
            StringBuilder builder = new StringBuilder();
            // Fields 36 and 37 of every row are joined with no separator, and empty ones are
            // skipped. Rows ("A","B") and ("C","") give "ABC".
            for (int index = 0; index < size; index++) {
                response.moveTo(index);
                String content = response.getString(36);
                if (!TextUtils.isEmpty(content)) {
                    builder.append(content);
                }
                content = response.getString(37);
                if (!TextUtils.isEmpty(content)) {
                    builder.append(content);
                }
            }
            DebugLog.logInfoWithTag(TAG, "result--->" + builder.toString());
            view.onResult(builder.toString());
        } else {
            view.onResult("");
        }
    }
}
