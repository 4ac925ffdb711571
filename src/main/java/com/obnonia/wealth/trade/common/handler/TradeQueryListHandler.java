/*
 * Sends a query over the margin or stock channel and collects the records of the reply into
 * AccountItem entries for a TradeRecordListener. The listener gets both the built list and the raw
 * FieldTable, so it can read fields beyond the three copied here. The same items list object is
 * passed on every success.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.trade.common.callback.TradeRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles replies with main type 5 and child type 2 and builds a list of money type, quantity and
 * available amount per record.
 */
public class TradeQueryListHandler extends BaseEventSubscriber {
    private static final String logTag = "m";
    private QlMobileApp app = QlMobileApp.getInstance();
    private TradeRecordListener listener;
    private List<AccountItem> items;

    public TradeQueryListHandler(TradeRecordListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
    }

    /**
     * 以普通证券账户查询
     */
    public void queryDefault() {
        // The empty string is not "trade_query_rzrq", so this takes the stock branch.
        query("");
    }

    /**
     * @param tradeQueryType 为 trade_query_rzrq 时查询融资融券账户，否则查询普通证券账户
     */
    public void query(String tradeQueryType) {
        // parseRecords only appends, and the list is emptied here and before each reply is parsed.
        // Every reply after a query therefore replaces the previous records.
        items.clear();
        if ("trade_query_rzrq".equals(tradeQueryType)) {
            MarginRequests.sendOrderSnapshot(app.mTradeRzrqNet, app.rzrqAccountInfo);
        } else {
            StockTradeNet.sendBankList(app.mTradeStockNet, app.stockAccountInfo);
        }
    }

    @Override
    public void dispatchEvent(int event, int msgID, int mainType, int childType, Object msg) {
        // Child type 2 separates these replies from the main type 5 replies that HoldingListQuery
        // (child 1) and StockRequestHandler (child 0) handle.
        if ((event == 2
                || event == 6)
                && mainType == 5 && childType == 2) {
            DebugLog.logInfoWithTag(logTag, "onEvent--->type:" + event + "--->[" + msgID + "," + childType + "]");
            switch (msgID) {
                case 100:
                    if (msg instanceof FieldTable) {
                        FieldTable table = (FieldTable) msg;
                        items.clear();
                        parseRecords(table);
                        listener.onRecordList(items, table);
                    }
                    break;
                case 102:
                    // Errors are only logged; the listener is not called for them.
                    String errMsg = (String) msg;
                    DebugLog.logInfoWithTag(logTag, "MSG_RET_ERROR：msg：" + errMsg);
                    break;
            }
        }
    }

    /**
     * Appends one AccountItem per record, so a reply with zero records reaches the listener as an
     * empty list.
     */
    private void parseRecords(FieldTable ft) {
        int count = ft.getRecordCount();
        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);
            AccountItem stockInfo = new AccountItem();
            stockInfo.type = ft.getFieldString(200);
            stockInfo.quantity = ft.getFieldString(212);
            stockInfo.availableAmount = ft.getFieldString(216);
            items.add(stockInfo);
        }
    }
}
