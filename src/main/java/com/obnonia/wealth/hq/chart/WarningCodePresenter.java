/*
 * Sends a query carrying a caller-supplied type and security data over the app's warning
 * connection, and forwards the text of matching replies to a NameListener. dispatchEvent reacts
 * only to type 7 with command 11.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.HqRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.DeviceInfo;
import com.obnonia.wealth.hq.callback.NameListener;

public class WarningCodePresenter extends BaseEventSubscriber {
    private NameListener view;

    private static final String TAG = "ae";

    public WarningCodePresenter(NameListener view) {
        this.view = view;
    }

    public void sendWarningCode(String secData, String warningType) {
        QlMobileApp context = QlMobileApp.getInstance();
        DeviceInfo info = new DeviceInfo();
        // The warning type travels in the phone field. qsdm is the code from the broker section,
        // or empty when it is missing.
        info.phone = warningType;
        info.qsdm = context.mIniFile.getValue("broker", "code", "");
        HqRequests.sendQueryWithArg(context.mWarningNet, info, secData);
    }

    @Override
    public void dispatchEvent(int type, int requestType, int errorCode, int command, Object data) {
        if (command != 11 || type != 7) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + requestType + "," + command + "]");
        // Any other payload type is ignored, with no callback to the view.
        if (data instanceof PackageAssembler) {
            PackageAssembler pkg = (PackageAssembler) data;
            view.onMessage(pkg.getString(15));
        }
    }

}
