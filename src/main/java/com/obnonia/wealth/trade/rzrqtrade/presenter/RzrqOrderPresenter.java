/*
 * Sends a stock order request and reports the reply to a RzrqErrorCallback. dispatchEvent handles
 * only type 6, subType 7, function 20. Result 102 passes its message to onStatusChanged and logs
 * it. Result 100 with a FieldTable yields an order id for onWarning.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqErrorCallback;

public class RzrqOrderPresenter extends BaseEventSubscriber {
    private static final String TAG = "c";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RzrqErrorCallback view;
    /**
     * Overwritten by each successful reply; holds field 559 of that reply's first record.
     */
    private String orderId;

    public RzrqOrderPresenter(RzrqErrorCallback view) {
        this.view = view;
    }


    public void submitOrder(StockInfo info) {
        // Fills the caller's StockInfo.account with the shareholder account for info.market before
        // sending, so the passed object is modified.
        info.account = app.rzrqAccountInfo.getShareholderAccount(info.market);
        MarginRequests.sendStockQueryByName(app.mTradeRzrqNet, app.rzrqAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 20) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    String msg = (String) obj;
                    view.onStatusChanged(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                }
                case 100: {
                    if (obj instanceof FieldTable) {
                        parseOrderId((FieldTable) obj);
                        view.onWarning(orderId);
                    }
                    break;
                }

            }
        }
    }

    private void parseOrderId(FieldTable obj) {
        FieldTable ft = obj;
        // Only the first record is read, whatever the record count.
        ft.seekFirst();
        orderId = ft.getFieldString(559);
    }
}
