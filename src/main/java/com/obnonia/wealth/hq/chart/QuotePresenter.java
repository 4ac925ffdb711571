/*
 * Sends a quote request for a list of securities with a field list. Code 100 replies for command
 * 36 on transaction 1 go to onListRefreshed, and other result codes are ignored.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;

import java.util.List;

public class QuotePresenter extends BaseEventSubscriber {
    private static final String TAG = "u";

    private QlMobileApp app;
    private ListRefreshCallback view;

    public QuotePresenter(ListRefreshCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestQuotes(List<Security> quoteList, List<Integer> args) {
        // Nothing is recorded, so each matching reply goes to the view whichever request produced
        // it.
        QuoteRequestSender.sendStockItems(app.mHqNet, quoteList, args);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 36 && transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            switch (resultCode) {
                case 100:
                    // The payload is cast to a raw List without a type check, so any other type
                    // throws ClassCastException. A null payload is skipped.
                    List result = (List) object;
                    if (result != null) {
                        view.onListRefreshed(result);
                    }
                    break;
            }
        }
    }
}
