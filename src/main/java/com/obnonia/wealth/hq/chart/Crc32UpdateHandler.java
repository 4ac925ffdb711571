/*
 * Checks with the quote server whether data has changed since the last stored CRC and reports the
 * server's update flag to the IndexCallback. requestUpdateCheck sends the saved CRC.
 * saveUpdateFlag stores the new CRC only when the flag is 1, so the next check starts from that
 * value.
 */
package com.obnonia.wealth.hq.chart;

import android.text.TextUtils;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.RequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.callback.IndexCallback;

/**
 * 报价数据更新
 */

public class Crc32UpdateHandler extends BaseEventSubscriber {
    private static final String TAG = "d";
    private QlMobileApp app = QlMobileApp.getInstance();
    private IndexCallback view;

    public Crc32UpdateHandler(IndexCallback callback){
        this.view = callback;
    }
    public void requestUpdateCheck(){
        // Both a missing key and an empty stored value end up as "0".
        String crc32 = app.spUtils.getString("hq_06_crc32","0");
        if(TextUtils.isEmpty(crc32)){
            crc32 = "0";
        }
        RequestSender.requestByCode(app.mHqNet,crc32);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 6 && category == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            // Results other than 100 are ignored, so the callback hears nothing when the check
            // fails.
            if (result == 100 && event instanceof PackageAssembler) {
                view.onIndexChanged(saveUpdateFlag((PackageAssembler)event));
            }
        }
    }


    /**
     * 解析该数据包并且存储数据
     */
    private int saveUpdateFlag(PackageAssembler p) {
        String updateCRC = p.getString(20);//获取后台的CRC校验码
        int updateFlag = p.getInt(21);//获取更新状态
        DebugLog.logInfoWithTag(TAG,"updateFlag:"+updateFlag);
        // Any other flag leaves the stored CRC unchanged, but the flag is still returned for the
        // callback.
        if (updateFlag == 1) {
            app.spUtils.putString("hq_06_crc32", updateCRC);//保存数据更新的CRC校验码
        }
        return updateFlag;
    }
}
