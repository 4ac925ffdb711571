/*
 * Sends a field array that the caller builds over the app's shared trade connection and stock
 * account, then reports the matching reply to a PledgeCancelView. sendRequest only forwards; the
 * reply arrives later through dispatchEvent, which reacts only to event class 2 with category 3
 * and request 53.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import android.util.SparseArray;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeCancelView;

public class PledgeAccountPresenter extends BaseEventSubscriber {
    private static final String TAG = "b";

    private QlMobileApp app = QlMobileApp.getInstance();

    private PledgeCancelView view;

    public PledgeAccountPresenter(PledgeCancelView view) {
        this.view = view;
    }


    /**
     * 发送请求
     *
     * @param stuffex_
     */
    public void sendRequest(SparseArray<String> stuffex_) {
        StockTradeNet.sendSparse(app.mTradeStockNet, app.stockAccountInfo, stuffex_);
    }

    @Override
    public void dispatchEvent(int eventClass, int errorNo, int category, int requestId, Object data) {
        if (eventClass != 2) {
            return;
        }
        if (category == 3 && requestId == 53) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventClass + "--->[" + errorNo + "," + requestId + "]");
            // Only errorNo 100 and 102 are acted on. Any other code for this request is logged
            // above and then dropped without a view callback.
            switch (errorNo) {
                // success: data is the result table
                case 100: {
                    // If a success payload is not a FieldTable, nothing is notified. So
                    // onCancelSent fires only after the table has gone through handleResult.
                    if (data instanceof FieldTable) {
                        handleResult((FieldTable) data);
                        view.onCancelSent();
                    }
                    break;
                }
                // failure: data is the error message
                case 102: {
                    // The cast expects a String, and a null payload reaches onOrderError as null.
                    String msg = (String) data;
                    view.onOrderError(msg);
                    break;
                }
            }
        }
    }

    private void handleResult(FieldTable uniTable) {

    }
}
