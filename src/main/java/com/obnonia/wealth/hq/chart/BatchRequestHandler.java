/*
 * Requests quote fields for a list of stock codes and passes each returned BatchResult to the
 * RankDataCallback. The requestSending flag links the two methods. sendBatchRequest sets it, and
 * until a result 100 or an error clears it, result 101 events are held back so the direct reply
 * reaches the callback first.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.callback.RankDataCallback;

import java.util.List;

/**
 * 批量请求关联股票列表
 */

public class BatchRequestHandler extends BaseEventSubscriber {
    private static final String TAG = "j";
    //请求是否发送
    private boolean requestSending = false;
    private QlMobileApp app = QlMobileApp.getInstance();
    private RankDataCallback view;

    public BatchRequestHandler(RankDataCallback callback){
        this.view = callback;
    }

    public void sendBatchRequest(List<StockCode> codes, List<Integer> fields){
        requestSending = true;
        QuoteRequestSender.sendListItems(app.mHqNet1,codes,fields);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 12 && category == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            switch (result) {
                case 100:
                    if (event instanceof BatchResult) {
                        requestSending = false;
                        view.onRankLoaded((BatchResult)event);
                    }
                    break;
                case 101:
                    // A 101 event that arrives while a request is outstanding is dropped, not
                    // queued.
                    if (event instanceof BatchResult && !requestSending) {
                        view.onRankLoaded((BatchResult)event);
                    }
                    break;
                // Errors clear the flag so that later 101 events are delivered again.
                default:
                    requestSending = false;
                    break;
            }
        }
    }
}
