/*
 * Requests the list of deals over the stock or margin connection and turns the reply into
 * StockEntry rows for a HoldingListListener. Each request clears dealList before sending. The
 * reply is matched in dispatchEvent by event type 2 or 6, mainId 1 and childId 48, parsed into
 * dealList, and that same list instance is handed to the listener. Because the listener keeps that
 * reference, a later request or reply empties and refills the list it already holds.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockEntry;
import com.obnonia.wealth.trade.common.callback.HoldingListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 成交列表的处理类
 */

public class DealListHandler extends BaseEventSubscriber {

    private QlMobileApp app;
    private static final String TAG = "g";

    private HoldingListListener listener;
    /**
     * Owned here and reused for every reply; it is never replaced, only cleared and refilled.
     */
    private List<StockEntry> dealList;

    public DealListHandler(HoldingListListener listener) {
        this.app = QlMobileApp.getInstance();

        this.listener = listener;
        this.dealList = new ArrayList<>();
    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object data) {
        if (type != 2 && type != 6) {
            return;
        }
        if (mainId != 1 || childId != 48) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + childId + "]");
        switch (result) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) data;
                    parseDeals(fieldTable);
                    listener.onHoldingList(dealList);
                }
                break;
        }
    }

    /**
     * Each reply replaces the list: the trade home asks twice as it opens (initView and onResume).
     */
    private void parseDeals(FieldTable fieldTable) {
        dealList.clear();
        int count = fieldTable.getRecordCount();
        // Each record becomes one entry: field 22 as an int code, field 24 as the label and field
        // 190 as the value. A reply with zero records leaves the list empty, and the listener is
        // still called with it.
        for (int i = 0; i < count; i++) {
            fieldTable.seekRecord(i);
            StockEntry entry = new StockEntry();
            entry.code = fieldTable.getFieldInt(22);
            entry.label = fieldTable.getFieldString(24);
            entry.value = fieldTable.getFieldString(190);
            dealList.add(entry);
        }
    }

    /**
     * 刷新股票账户的成交数据
     */
    public void refreshStockDeals() {
        DebugLog.logInfoWithTag(TAG, "request_0130");
        // The listener's list stays empty from here until the reply refills it.
        dealList.clear();
        StockTradeNet.sendHeartbeat(app.mTradeStockNet, app.stockAccountInfo);
    }

    /**
     * 查询成交  区分两融和股票
     */
    public void queryDeals(String queryType) {
        DebugLog.logInfoWithTag(TAG, "request_0130");
        dealList.clear();
        // Only the exact string "trade_query_rzrq" picks the margin connection; null or any other
        // value goes to the stock connection.
        if ("trade_query_rzrq".equals(queryType)) {
            MarginRequests.sendAccountInfoQuery(app.mTradeRzrqNet, app.rzrqAccountInfo);
        } else {
            StockTradeNet.sendHeartbeat(app.mTradeStockNet, app.stockAccountInfo);
        }
    }

}
