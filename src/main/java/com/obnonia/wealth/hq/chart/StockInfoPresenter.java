/*
 * Sends a request for a packet and forwards command 17 replies on transaction 1 to onDetailLoaded.
 * A request sets refreshing, so code 101 results are dropped until a code 100 reply, or any other
 * code, clears it. Each delivered result has loaded set to false for code 100 and true for code
 * 101.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.HqPacket;
import com.obnonia.wealth.hq.callback.QuoteCallback;

public class StockInfoPresenter extends BaseEventSubscriber {
    private static final String TAG = "n";

    private QuoteCallback view;
    private QlMobileApp app;
    // set by a request; pushed updates are ignored until its first reply arrives
    private boolean refreshing = false;

    public StockInfoPresenter(QuoteCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestStock(HqPacket mTHqRequestData, int type) {
        // A null packet returns before refreshing is set. Otherwise the packet's payload is passed
        // for both of the last two arguments, after the caller's type.
        if (mTHqRequestData == null) {
            return;
        }
        refreshing = true;
        QuoteRequestSender.sendSortQuery(app.mHqNet, mTHqRequestData, type, mTHqRequestData.payload, mTHqRequestData.payload);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 17 &&
                transactionID == 1) {
            // This log line prints visiableID inside the brackets and the result code after them.
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + visiableID + "," + cmd + "]" + "---->resultCode:" + resultCode);
            switch (resultCode) {
                case 100:
                    if (object instanceof BatchResult) {
                        refreshing = false;
                        BatchResult result = (BatchResult) object;
                        result.loaded = false;
                        view.onDetailLoaded(result);
                    }
                    break;
                case 101:
                    if (object instanceof BatchResult && !refreshing) {
                        BatchResult result = (BatchResult) object;
                        result.loaded = true;
                        view.onDetailLoaded(result);
                    }
                    break;
                default:
                    refreshing = false;
                    break;
            }
        }
    }
}
