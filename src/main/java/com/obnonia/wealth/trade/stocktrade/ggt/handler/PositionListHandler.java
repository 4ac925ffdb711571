/*
 * requestList sends only the account info and no order. Each successful reply is parsed into a
 * fresh list of GgtOrder items holding fields 183 and 212. Only event type 2 is acted on. Because
 * every reply builds its own list, lists already given to onListLoaded are not altered by later
 * replies.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the Hong Kong Connect positions (9/7) and turns the replies into a list of GgtOrder rows. Errors are only logged and are
 * not passed to the callback.
 */
public class PositionListHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private ListCallback callback;

    private static final String TAG = "c";

    public PositionListHandler(ListCallback callback) {
        this.callback = callback;
    }

    public void requestList() {
        // Replies are not tied to this call; any matching event that arrives later is delivered to
        // the callback.
        StockTradeNet.sendGgtPositions(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int type, int msgType, int serverId, int funcId, Object data) {
        if (type == 2
                && serverId == 9
                && funcId == 7) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + msgType + ","
                    + funcId + "]");
            switch (msgType) {
                case 102:
                    String errorMsg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + errorMsg);
                    break;
                case 100:
                    if (data instanceof FieldTable) {
                        FieldTable ft = (FieldTable) data;
                        List<GgtOrder> dataList = parseEntrustList(ft);
                        callback.onListLoaded(dataList);
                    }
                    break;
            }
        }
    }

    private List<GgtOrder> parseEntrustList(FieldTable ft) {
        // A new list per call; a reply with zero records still yields an empty list that is passed
        // to onListLoaded.
        List<GgtOrder> dataList = new ArrayList<>();
        int count = ft.getRecordCount();
        for (int index = 0; index < count; index++) {
            // seekRecord has to come before the reads, or every item would take its fields from
            // the same record.
            ft.seekRecord(index);
            GgtOrder order = new GgtOrder();
            order.field183 = ft.getFieldString(183);
            order.field212 = ft.getFieldString(212);
            dataList.add(order);
        }
        return dataList;
    }
}
