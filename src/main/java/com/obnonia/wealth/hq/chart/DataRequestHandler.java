/*
 * Sends a HistoryRequest to the quote server and delivers either the HoldingList reply or an error
 * to the StatusCallback.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.HistoryRequest;
import com.obnonia.wealth.hq.bean.HoldingList;
import com.obnonia.wealth.hq.callback.StatusCallback;

/**
 * 请求委托数据
 */

public class DataRequestHandler extends BaseEventSubscriber {
    private static final String TAG = "m";
    private QlMobileApp app = QlMobileApp.getInstance();
    private StatusCallback view;


    public DataRequestHandler(StatusCallback callback){
        this.view = callback;
    }
    public void sendDataRequest(HistoryRequest request){
        // A null request is reported through onError at once instead of being sent.
        if(request == null){
            view.onError();
            return;
        }
        QuoteRequestSender.sendOrderRequest(app.mHqNet,request);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 16 && category == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            // Only -101 counts as an error. Other non-100 results, or a 100 with a different
            // payload type, produce no callback.
            if (result != -101) {
                if (result == 100 && event instanceof HoldingList) {
                    view.onCqInfoLoaded((HoldingList)event);
                }
            } else {
                //连接失败,请稍后重试
                view.onError();
            }
        }
    }
}
