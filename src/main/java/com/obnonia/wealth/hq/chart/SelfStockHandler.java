/*
 * Requests quotes for the user's own stock list and passes each BatchResult to the DataCallback.
 * Result 100 replies are marked loaded false and result 101 replies loaded true. On a -101 failure
 * it posts a LoadSelfFailedEvent on the default EventBus. It does so only when the last request
 * was for market 101 with stock type 101 or higher.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.QuoteFieldRequest;
import com.obnonia.wealth.hq.callback.DataCallback;
import com.obnonia.wealth.hq.event.LoadSelfFailedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 请求自选股报价
 */

public class SelfStockHandler extends BaseEventSubscriber {
    private static final String TAG = "g";
    /**
     * Recomputed on every sendStockList call that gets past the null check, so it reflects the
     * most recent request.
     */
    private boolean localFallback = false;//本地自选股降级处理
    private QlMobileApp app = QlMobileApp.getInstance();
    private DataCallback view;

    public SelfStockHandler(DataCallback callback) {
        this.view = callback;
    }

    public void sendStockList(QuoteFieldRequest request) {
        if(request == null){
            return;
        }
        QuoteRequestSender.sendDetailQuery(app.mHqNet,request);

        // For example, market 101 with stockType 105 sets it true. Market 101 with stockType 100,
        // or market 102, sets it false.
        localFallback = (request.market == 101 && request.stockType >= 101);

    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 117 && category == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + requestId + "," + eventId + "]---->resultCode:" + result);
            // Results other than 100, 101 and -101 are ignored.
            if (result != -101) {
                switch (result) {
                    case 100:
                        if (event instanceof BatchResult) {
                            ((BatchResult)event).loaded = false;
                            view.onQuoteLoaded((BatchResult)event);
                        }
                        break;
                    case 101:
                        if (event instanceof BatchResult) {
                            ((BatchResult)event).loaded = true;
                            view.onQuoteLoaded((BatchResult)event);
                        }
                        break;
                    default:
                        break;
                }
            } else if(localFallback){
                DebugLog.logInfoWithTag(TAG, "\u8fde\u63a5\u5931\u8d25,\u52a0\u8f7d\u672c\u5730\u539f\u6709\u81ea\u9009\u80a1");
                EventBus.getDefault().post(new LoadSelfFailedEvent());
            }
        }
    }
}
