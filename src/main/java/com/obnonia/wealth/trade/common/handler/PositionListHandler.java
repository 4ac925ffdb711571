/*
 * Requests holdings over the margin or stock connection and delivers them as StockEntry rows to a
 * PositionListListener. queryPositions clears the list and sends the request. dispatchEvent takes
 * event types 2 and 6 with mainId 1 and childId 66. It appends each record of a result-100
 * FieldTable to the list and hands the same list instance to the listener.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockEntry;
import com.obnonia.wealth.trade.common.callback.PositionListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 持仓列表的处理类
 */

public class PositionListHandler extends BaseEventSubscriber {

    private QlMobileApp app;
    private static final String TAG = "h";

    private PositionListListener listener;
    /**
     * Owned here and reused, so the listener receives this same instance every time.
     */
    private List<StockEntry> positions;

    public PositionListHandler(PositionListListener accountFragment) {
        this.app = QlMobileApp.getInstance();
        this.listener = accountFragment;
        positions = new ArrayList<>();
    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object data) {
        if (type != 2 && type != 6) {
            return;
        }
        if (mainId != 1 || childId != 66) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + childId + "]");
        switch (result) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) data;
                    parsePositions(fieldTable);
                    listener.onPositionList(positions);
                }
                break;
        }
    }

    public void queryPositions(String queryType) {
        // This is the only place the list is emptied, because parsePositions appends. Two replies
        // to one request therefore deliver both sets of records together: 3 records and then 3
        // more give a list of 6.
        positions.clear();
        // Only "trade_query_rzrq" selects margin; null or any other string uses the stock
        // connection.
        if ("trade_query_rzrq".equals(queryType)) {
            MarginRequests.sendShareholderQuery(app.mTradeRzrqNet, app.rzrqAccountInfo);
        } else {
            StockTradeNet.sendLogout(app.mTradeStockNet, app.stockAccountInfo);
        }
    }

    private void parsePositions(FieldTable fieldTable) {
        int count = fieldTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            fieldTable.seekRecord(i);
            // Same field layout as the deal list: field 22 as an int code, 24 as the label and 190
            // as the value.
            StockEntry entry = new StockEntry();
            entry.code = fieldTable.getFieldInt(22);
            entry.label = fieldTable.getFieldString(24);
            entry.value = fieldTable.getFieldString(190);
            positions.add(entry);
        }
    }
}
