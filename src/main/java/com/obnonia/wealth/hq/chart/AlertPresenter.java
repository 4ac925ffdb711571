/*
 * Sends a price query for a page request through the app's shared network handle and passes the
 * matching replies to a list callback. requestAlert starts the query. dispatchEvent, called
 * through the base subscriber, keeps only command 37 on transaction 1 and forwards the items of
 * each BatchResult to the view.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.PageRequest;
import com.obnonia.wealth.hq.callback.ListDataCallback;

public class AlertPresenter extends BaseEventSubscriber {
    private static final String TAG = "v";

    private QlMobileApp app;
    public ListDataCallback view;

    public AlertPresenter(ListDataCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    /**
     * The query is logged and sent at once. No request state is kept, so every matching reply that
     * arrives afterwards is forwarded.
     */
    public void requestAlert(PageRequest pageRequest) {
        DebugLog.logInfoWithTag(TAG, "request_hq_37");
        QuoteRequestSender.sendPriceQuery(app.mHqNet, pageRequest);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 37 && transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            // Result codes 100 and 101 are handled identically, so the view cannot tell them
            // apart. Any other code, or a payload that is not a BatchResult, is dropped.
            switch (resultCode) {
                case 100:
                    if (object instanceof BatchResult) {
                        BatchResult result = (BatchResult) object;
                        view.onListUpdated(result.items);
                    }
                    break;
                case 101:
                    if (object instanceof BatchResult) {
                        BatchResult result = (BatchResult) object;
                        view.onListUpdated(result.items);
                    }
                    break;
            }
        }
    }
}
