package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarketDataDispatcher;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ToggleCallback;

/**
 * 请求代码数据
 */

public class RetryRequestHandler extends BaseEventSubscriber {
    /**
     * Tracks whether a query is still waiting for its reply (result 100 or an error). Result-101
     * events are suppressed until that reply arrives.
     */
    private static final String TAG = "f";
    //请求是否发送
    private boolean requestSending = false;
    private QlMobileApp app = QlMobileApp.getInstance();
    private ToggleCallback view;

    public RetryRequestHandler(ToggleCallback callback){
        this.view = callback;
    }

    /**
     * Uses the default network and a timeout argument of 10.
     */
    public void sendRequest(int market, String code){
        requestSending = true;
        QuoteRequestSender.sendZqdmQuery(app.mHqNet,market,code,10);
    }

    public void sendRequestWithTimeout(int market, String code, int timeout){
        requestSending = true;
        QuoteRequestSender.sendZqdmQuery(app.mHqNet,market,code,timeout);
    }

    /**
     * Same as sendRequestWithTimeout but sends through the given dispatcher instead of mHqNet.
     */
    public void sendRequestTo(MarketDataDispatcher dispatcher, int market, String code, int timeout){
        requestSending = true;
        QuoteRequestSender.sendZqdmQuery(dispatcher,market,code,timeout);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 10 && category == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]" + " isRequestSending:" + requestSending);
            switch (result) {
                // A result-100 Security clears the pending flag and is reported with false.
                case 100:
                    if (event instanceof Security) {
                        requestSending = false;
                        view.onToggle(false,(Security)event);
                    }
                    break;
                case 101:
                    // A result-101 Security is reported with true only when no query is pending.
                    // Events arriving between a send and its reply are dropped.
                    if (event instanceof Security && !requestSending) {
                        view.onToggle(true,(Security)event);
                    }
                    break;
                default:
                    requestSending = false;
                    break;
            }
        }
    }
}
