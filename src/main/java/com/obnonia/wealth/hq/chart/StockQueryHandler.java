/*
 * Sends a main board quote table request and passes each event 124 BatchResult to the
 * ResultCallback. Before the call it sets loaded to false for result 100 and true for result 101.
 * That flag is the only difference the callback sees between the two kinds of reply.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.MainBoardRequest;
import com.obnonia.wealth.hq.callback.ResultCallback;

/**
 * 请求股票报价表
 */

public class StockQueryHandler extends BaseEventSubscriber {
    private static final String TAG = "i";
    private QlMobileApp app = QlMobileApp.getInstance();
    private ResultCallback view;

    public StockQueryHandler(ResultCallback callback){
        this.view = callback;
    }

    public void sendStockQuery(MainBoardRequest request){
        // A null request is dropped silently; no callback reports it.
        if(request == null){
            return;
        }
        QuoteRequestSender.sendBlockQuery(app.mHqNet,request);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 124 && category == 1) {
            // This log line shows the request id in the brackets and the result code after them,
            // unlike the other log lines in this class.
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + requestId + "," + eventId + "]---->resultCode:" + result);
            switch (result) {
                case 100:
                    if (event instanceof BatchResult) {
                        ((BatchResult)event).loaded = false;
                        view.onQuoteUpdated((BatchResult)event);
                    }
                    break;
                case 101:
                    if (event instanceof BatchResult) {
                        ((BatchResult)event).loaded = true;
                        view.onQuoteUpdated((BatchResult)event);
                    }
                    break;
                // Errors and other result codes produce no callback.
                default:
                    break;
            }
        }

    }
}
