/*
 * Sends a request for one order code over the app's stock-trade connection and turns the matching
 * reply event into calls on a SpecialEntrustView. A reply with ret 100 that carries a FieldTable
 * is parsed into a new StockInfo held in the order field and then shown. A reply with ret 102
 * passes its message text to the view as an error. Events with any other pack type, request
 * numbers or ret value are ignored.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.view.SpecialEntrustView;

public class SpecialEntrustPresenter extends BaseEventSubscriber {

    private static final String TAG = "a";

    private SpecialEntrustView view;

    private QlMobileApp qlApp = QlMobileApp.getInstance();

    private StockInfo order;

    public SpecialEntrustPresenter(SpecialEntrustView view) {
        this.view = view;
    }

    /**
     * The code goes out together with the app-wide trade connection and account info; the result
     * arrives later through dispatchEvent.
     */
    public void cancelOrder(String orderCode) {
        StockTradeNet.sendStringRequest(qlApp.mTradeStockNet, qlApp.stockAccountInfo, orderCode);
    }

    @Override
    public void dispatchEvent(int packType, int ret, int reqno, int reqSubNo, Object obj) {
        // Pack types 2 and 6 are both accepted, but only for request 6, sub-request 16.
        if ((packType == 2 || packType == 6) && reqno == 6 && reqSubNo == 16) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + packType + "--->[" + ret + "," + reqSubNo + "]");
            switch (ret) {
                case 100:
                    if (obj instanceof FieldTable) {
                        parseOrder((FieldTable) obj);
                        // parseOrder replaces order with a new object before this call, so the
                        // view receives a fresh instance on every reply.
                        view.showOrder(order);
                    }
                    break;

                case 102:
                    String msg = ((String) obj);
                    view.showError(msg);
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    break;
            }
        }
    }

    /**
     * Reads four fields from the table's current record without seeking, so only that one record
     * is used.
     */
    private void parseOrder(FieldTable fTable) {
        order = new StockInfo();
        order.name = fTable.getFieldString(187);
        order.code = fTable.getFieldString(347);
        order.price = fTable.getFieldString(190);
        order.quantity = fTable.getFieldString(22);
    }
}
