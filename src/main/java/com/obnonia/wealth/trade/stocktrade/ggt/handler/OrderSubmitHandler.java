/*
 * Fills a StockInfo order with an account and a business type, sends it with sendStockExtra and
 * forwards field 187 of the reply to a MessageCallback. Unlike the handlers that also accept type
 * 6, dispatchEvent acts only on event type 2 from server 9, function 5. Error replies are logged
 * and go no further.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.MessageCallback;

public class OrderSubmitHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private MessageCallback callback;

    private static final String TAG = "b";
    /**
     * Holds the last value read; it is overwritten on each success and passed to onMessage right
     * after parsing.
     */
    private String entrustNo;

    public OrderSubmitHandler(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dispatchEvent(int type, int msgType, int serverId, int funcId, Object data) {
        // Type 6 events for this function are not handled here.
        if (type == 2
                && serverId == 9
                && funcId == 5) {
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
                        parseOrderNo(ft);
                        callback.onMessage(entrustNo);
                    }
                    break;
            }
        }
    }


    private void parseOrderNo(FieldTable ft) {
        // Read from the table's current record without seekRecord.
        entrustNo = ft.getFieldString(187);
    }

    /**
     * 网络请求
     */
    public void submitOrder(StockInfo order, int market) {
        // The caller's order is changed in place: the account is looked up by order.market and the
        // business type comes from the market argument.
        order.account = app.stockAccountInfo.getShareholderAccount(order.market);
        order.businessType = String.valueOf(MarketCodes.getBusinessType(market));
        StockTradeNet.sendStockExtra(app.mTradeStockNet, app.stockAccountInfo, order);
    }
}
