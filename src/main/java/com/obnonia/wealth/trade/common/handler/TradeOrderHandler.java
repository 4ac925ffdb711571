/*
 * Looks up a security by code over the stock or margin channel. Replies with main type 6 and child
 * type 0 become a StockInfo with name, market, prices and amounts, passed to onTradeOrder. Failed
 * replies go to onTradeOrderError. sendStockQuery always uses the stock channel, while sendQuery
 * chooses by type.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.TradeOrderCallback;

public class TradeOrderHandler extends BaseEventSubscriber {
    private static final String logTag = "n";
    private QlMobileApp app = QlMobileApp.getInstance();
    private TradeOrderCallback listener;
    /**
     * Replaced by a new object on each success reply, so an instance already handed to the
     * listener is not changed by later replies.
     */
    private StockInfo current;

    public TradeOrderHandler(TradeOrderCallback listener) {
        this.listener = listener;
    }

    public void sendStockQuery(String code) {
        StockTradeNet.sendCodeQuery(app.mTradeStockNet, app.stockAccountInfo, code);
    }

    public void sendQuery(String code, String type) {
        // Only "trade_query_rzrq" selects the margin channel. Any other type, including null,
        // sends the same stock request as sendStockQuery.
        if ("trade_query_rzrq".equals(type)) {
            MarginRequests.sendQuoteRequest(app.mTradeRzrqNet, app.rzrqAccountInfo, code);
        } else {
            StockTradeNet.sendCodeQuery(app.mTradeStockNet, app.stockAccountInfo, code);
        }
    }

    @Override
    public void dispatchEvent(int event, int msgID, int mainType, int childType, Object msg) {
        if ((event == 2
                || event == 6)
                && mainType == 6 && childType == 0) {
            DebugLog.logInfoWithTag(logTag, "onEvent--->type:" + event + "--->[" + msgID + "," + childType + "]");
            switch (msgID) {
                case 100:
                    if (msg instanceof FieldTable) {
                        parseDetail((FieldTable) msg);
                        listener.onTradeOrder(current);
                    }
                    break;
                case 102:
                    String errorMsg = (String) msg;
                    // Errors reach the listener through onTradeOrderError and are also logged.
                    listener.onTradeOrderError(errorMsg);
                    DebugLog.logErrorWithTag(logTag, "msg:" + errorMsg);
                    break;
            }
        }
    }

    private void parseDetail(FieldTable ft) {
        current = new StockInfo();
        current.code = ft.getFieldString(183);
        current.name = ft.getFieldString(184);
        // Fields 22 and 299 are read as ints into market and marketCode; every other field here is
        // read as a string.
        current.market = ft.getFieldInt(22);
        current.assetNo = ft.getFieldString(200);
        current.marketCode = ft.getFieldInt(299);
        current.groupId = ft.getFieldString(343);
        current.priceScope = ft.getFieldString(379);
        current.amountUnit = ft.getFieldString(323);
        current.entrustPrice = ft.getFieldString(333);

        current.sellHoldQuantity = ft.getFieldString(312);
        current.maxAvailableAmount = ft.getFieldString(307);
        current.bidPrice = ft.getFieldString(348);
        current.lastPrice = ft.getFieldString(349);

        current.preClosePrice = ft.getFieldString(350);
    }

}
