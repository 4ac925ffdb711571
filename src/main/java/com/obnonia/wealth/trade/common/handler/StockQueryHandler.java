/*
 * Sends a request built from a list of hq StockEntry items and a matching list of integers over
 * the stock or margin connection, and reports the outcome to an ActionListener. dispatchEvent
 * takes event types 2 and 6 with mainId 3 and childId 1. A result-100 FieldTable triggers
 * onSuccess with no data, and a result-102 string goes to onOrderError.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.callback.ActionListener;

import java.util.List;

/**
 * desc: 批量委托和批量撤单的请求发送类
 */

public class StockQueryHandler extends BaseEventSubscriber {

    private QlMobileApp app;
    private static final String TAG = "j";

    private ActionListener listener;


    public StockQueryHandler(ActionListener listener) {
        this.app = QlMobileApp.getInstance();
        this.listener = listener;
    }

    /**
     * Always uses the stock connection, whatever the lists contain.
     */
    public void queryStockByCodes(List<StockEntry> orderList, List<Integer> orders) {
        StockTradeNet.sendList(app.mTradeStockNet, app.stockAccountInfo, orderList, orders);
    }

    public void queryByCodes(List<StockEntry> orderList, List<Integer> orders, int execMainId) {
        // Only execMainId 120015 routes to the margin connection; every other value behaves like
        // queryStockByCodes.
        if (120015 == execMainId) {
            MarginRequests.sendBatchOrderCancel(app.mTradeRzrqNet, app.rzrqAccountInfo, orderList, orders);
        } else {
            StockTradeNet.sendList(app.mTradeStockNet, app.stockAccountInfo, orderList, orders);
        }
    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object data) {
        if (type != 2 && type != 6) {
            return;
        }
        if (mainId != 3 || childId != 1) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + childId + "]");
        switch (result) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) data;
                    parseResponse(fieldTable);
                    // The listener learns only that the reply succeeded; no field of the table is
                    // passed on.
                    listener.onSuccess();
                }
                break;
            case 102:
                // The error payload is expected as a String.
                String msg = (String) data;
                listener.onOrderError(msg);
                break;
        }
    }

    private void parseResponse(FieldTable fieldTable) {

    }
}
