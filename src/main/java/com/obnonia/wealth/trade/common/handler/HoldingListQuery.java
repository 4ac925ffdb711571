/*
 * Requests holdings over the margin or stock channel and turns replies with main type 5 and child
 * type 1 into StockInfo entries holding code and available amount, passed to a
 * TradeOrderListListener. The items list is shared state: sendQuery, each success reply and each
 * error reply clear it. The listener always receives this same list object.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.TradeOrderListListener;

import java.util.ArrayList;
import java.util.List;

public class HoldingListQuery extends BaseEventSubscriber {
    private static final String logTag = StockInfoPresenter.class.getSimpleName();
    private QlMobileApp app = QlMobileApp.getInstance();
    private TradeOrderListListener listener;
    private List<StockInfo> items;

    public HoldingListQuery(TradeOrderListListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public void dispatchEvent(int event, int msgID, int mainType, int childType, Object msg) {
        // Only events 2 and 6 with these types are handled; other message ids are logged and
        // otherwise ignored.
        if ((event == 2 || event == 6)
                && mainType == 5 && childType == 1) {
            DebugLog.logInfoWithTag(logTag, "onEvent--->type:" + event + "--->[" + msgID + "," + childType + "]");
            switch (msgID) {
                case 100:
                    if (msg instanceof FieldTable) {
                        parseHoldings((FieldTable) msg);
                        listener.onOrderList(items);
                    }
                    break;
                case 102:
                    String errorMsg = (String) msg;
                    DebugLog.logInfoWithTag(logTag, "holding query error--->" + errorMsg);
                    // An error still produces a listener call, with an empty list, so any holdings
                    // shown before are replaced by none.
                    items.clear();
                    listener.onOrderList(items);
                    break;
            }
        }
    }

    private void parseHoldings(FieldTable ft) {
        items.clear();
        int count = ft.getRecordCount();
        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);
            StockInfo stockInfo = new StockInfo();
            // Field 212 becomes availableAmount and field 183 becomes code, both read as strings.
            stockInfo.availableAmount = ft.getFieldString(212);
            stockInfo.code = ft.getFieldString(183);
            items.add(stockInfo);
        }
    }

    public void sendQuery(int tradeType) {
        items.clear();
        // tradeType 208 sends on the margin channel with the margin account. Any other value sends
        // on the stock channel with the stock account.
        if (tradeType == 208) {
            MarginRequests.sendCancelAll(app.mTradeRzrqNet, app.rzrqAccountInfo);
        } else {
            StockTradeNet.sendAccount(app.mTradeStockNet, app.stockAccountInfo);
        }
    }
}
