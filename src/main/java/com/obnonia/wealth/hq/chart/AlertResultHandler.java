/*
 * Queries the stored alert results for one security and hands the raw reply string to the
 * CodeListener. sendPriceAlert builds the setting string from the security's type code, subtype
 * and code. dispatchEvent forwards field 36 of the category 7, event 21 reply.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.HqRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.DeviceInfo;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.CodeListener;

/**
 * 查询预警结果
 */

public class AlertResultHandler extends BaseEventSubscriber {
    private static final String TAG = "ag";
    private CodeListener view;

    public AlertResultHandler(CodeListener listener){
        this.view = listener;
    }
    public void sendPriceAlert(Security item){
        QlMobileApp app = QlMobileApp.getInstance();
        DeviceInfo info = new DeviceInfo();
        info.phone = app.mQl18User;
        info.qsdm = app.mIniFile.getValue("broker","code","");
        // For example typeCode 1, subType 2 and code "600000" give "MID:1,MTP:2,CODE:600000".
        info.setting = "MID:"+item.typeCode+",MTP:"+item.subType+",CODE:"+item.code;
        DebugLog.logInfoWithTag(TAG,"[150,21]--->"+info.toString());
        HqRequests.sendQueryTwentyOne(app.mWarningNet,info);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 21 && category == 7) {//查询预警结果
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            // The result code is not checked, so any PackageAssembler reply for this event is
            // forwarded.
            if (event instanceof PackageAssembler) {
                PackageAssembler packageAssembler = (PackageAssembler) event;
                view.onResult(packageAssembler.getString(36));
            }
        }
    }
}
