package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcMessageCallback;

/**
 * Sends an OTC cancel and shows the reply text to the user for confirmation.
 */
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
    public void dispatchEvent(int i, int code, int subCode, int code2, Object o) {
        // code2 14 picks out cancel replies from the shared event stream.
        if (i != 2 || subCode != 96 || code2 != 14) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + i + "--->[" + code + "," + code2 + "]");
        switch (code) {
            // Failures are only logged. The view gets no callback, so no confirmation appears.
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
     * Reads field 1061 of the current record as the confirmation text.
     */
    private String parseMessage(FieldTable table) {
        return table.getFieldString(1061);
    }
}
