/*
 * Sends a stock delivery request built from the given StockInfo and shows the server's reply text
 * to the view as a confirm prompt. requestCancel only sends the request. dispatchEvent picks the
 * reply out of the shared event stream by its codes. Errors are logged but not shown to the view.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcMessageCallback;

public class OrderCancelPresenter extends BaseEventSubscriber {
    private final static String TAG = "e";
    private QlMobileApp app;
    private OtcMessageCallback view;

    public OrderCancelPresenter(OtcMessageCallback messageCallback) {
        app = QlMobileApp.getInstance();
        view = messageCallback;
    }

    public void requestCancel(StockInfo info) {
        StockTradeNet.sendStockDelivery(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object o) {
        // subType 14 picks out cancel replies from the shared event stream.
        if (type != 2 || mainType != 96 || subType != 14) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
        // Result 102 holds an error string, which is only logged, and result 100 holds the reply
        // table. Other results are ignored.
        switch (result) {
            case 102:
                String message = (String) o;
                DebugLog.logErrorWithTag(TAG, "msg" + message);
                break;
            case 100:
                if (o instanceof FieldTable) {
                    view.showConfirm(parseMessage((FieldTable) o));
                }
                break;
        }
    }

    /**
     * Reads only field 1061, so the whole reply becomes that one string passed straight to
     * showConfirm.
     */
    private String parseMessage(FieldTable table) {
        return table.getFieldString(1061);
    }
}
