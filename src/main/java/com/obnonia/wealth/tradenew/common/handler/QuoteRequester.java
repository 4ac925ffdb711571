/*
 * Requests quote fields for a page of securities over the quote connection and passes refreshed
 * Security lists to a ListRefreshCallback.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListRefreshCallback;

import java.util.List;

public class QuoteRequester extends BaseEventSubscriber {

    private static final String TAG = "s";
    private ListRefreshCallback callback;
    private QlMobileApp app = QlMobileApp.getInstance();

    public QuoteRequester(ListRefreshCallback callback) {
        this.callback = callback;
    }

    public void requestQuotes(List<Security> securities, List<Integer> fieldIds, int pagecode) {
        QuoteRequestSender.sendStockItemsWithPage(app.mHqNet, securities, fieldIds, pagecode);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        // Replies are matched on event 1 and child id 36 alone, with no main id check. Only result
        // 100 with a non-null list reaches the callback, and other results are dropped silently.
        if (msgChiID == 36 && event == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            if (result == 100) {
                // The cast is unchecked, so the element type of the list is not verified here.
                List<Security> securities = (List<Security>) data;
                if (securities != null) {
                    callback.onListRefreshed(securities);
                }
            }
        }
    }

}
