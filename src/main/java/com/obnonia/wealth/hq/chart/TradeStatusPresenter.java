/*
 * Sends a field-filter query with a field list and passes command 27 replies on transaction 1 to
 * onQuoteToggled, keeping no state between request and reply. Code 100 results arrive with false
 * as the first argument and code 101 results with true. Other codes, and payloads that are not
 * BatchResult, are ignored.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.callback.ToggleDataCallback;

import java.util.List;

public class TradeStatusPresenter extends BaseEventSubscriber {
    private static final String TAG = "q";

    private QlMobileApp app;
    private ToggleDataCallback view;

    public TradeStatusPresenter(ToggleDataCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestStatus(StockListQuery mTHzhqQuery, List<Integer> args) {
        // The query's toString is called for the log first, so a null query throws before anything
        // is sent. The final argument to the sender is true on every call.
        DebugLog.logInfoWithTag(TAG, "request_hq_27:" + mTHzhqQuery.toString());
        QuoteRequestSender.sendFieldFilter(app.mHqNet, mTHzhqQuery, args, true);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 27 && transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            switch (resultCode) {
                case 100:
                    if (object instanceof BatchResult) {
                        BatchResult result = (BatchResult) object;
                        view.onQuoteToggled(false, result);
                    }
                    break;
                case 101:
                    if (object instanceof BatchResult) {
                        BatchResult result = (BatchResult) object;
                        view.onQuoteToggled(true, result);
                    }
                    break;
            }
        }
    }
}
