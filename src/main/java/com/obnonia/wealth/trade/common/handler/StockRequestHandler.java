/*
 * Sends requests for a StockInfo over the stock or margin channel and reports field 187 of replies
 * with main type 5 and child type 0 through showMaxAmount. Before sending, the entity is filled
 * with a business type from MarketCodes and with the shareholder account for its market. That
 * account comes from the same account info as the channel used. Both send methods change the
 * passed StockInfo in place.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.MaxAmountListener;
import com.obnonia.wealth.trade.common.helper.MarketCodes;

public class StockRequestHandler extends BaseEventSubscriber {
    private static final String logTag = "k";
    private QlMobileApp app = QlMobileApp.getInstance();
    private MaxAmountListener listener;
    /**
     * Holds field 187 of the last success reply. It is overwritten on each success and left
     * unchanged by errors.
     */
    private String accountNo;

    public StockRequestHandler(MaxAmountListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatchEvent(int event, int msgID, int mainType, int childType, Object msg) {
        if ((event == 2
                || event == 6)
                && mainType == 5 && childType == 0) {
            DebugLog.logInfoWithTag(logTag, "onEvent--->type:" + event + "--->[" + msgID + "," + childType + "]");
            switch (msgID) {
                case 100:
                    if (msg instanceof FieldTable) {
                        parseAccount((FieldTable) msg);
                        this.listener.showMaxAmount(accountNo);
                    }
                    break;
                case 102:
                    String errorMsg = (String) msg;
                    // Errors report "0", so the listener receives a value for failed replies too.
                    this.listener.showMaxAmount("0");
                    DebugLog.logErrorWithTag(logTag, "msg:" + errorMsg);
                    break;
            }
        }
    }

    private void parseAccount(FieldTable ft) {
        accountNo = ft.getFieldString(187);
    }

    public void sendStockQuery(StockInfo entity, int type) {
        // sendStockQuery always uses the stock channel, whatever type is passed; type only picks
        // the business type.
        entity.holderAccount = app.stockAccountInfo.getShareholderAccount(entity.market);
        entity.businessType = String.valueOf(MarketCodes.getBusinessType(type));
        StockTradeNet.sendStockOrder(app.mTradeStockNet, app.stockAccountInfo, entity);
    }

    public void sendQuery(StockInfo entity, int input, boolean isQty, String qty) {
        entity.businessType = String.valueOf(MarketCodes.getBusinessType(input));
        // quantity is replaced only when isQty is true; otherwise the entity's existing value is
        // sent.
        if (isQty) entity.quantity = qty;
        // 139、140 走普通证券通道，其余走融资融券通道
        if (input == 139 || input == 140) {
            // The shareholder account is taken from the same account info the request is sent
            // with, so the market lookup matches the channel.
            entity.holderAccount = app.stockAccountInfo.getShareholderAccount(entity.market);
            StockTradeNet.sendStockOrder(app.mTradeStockNet, app.stockAccountInfo, entity);
        } else {
            entity.holderAccount = app.rzrqAccountInfo.getShareholderAccount(entity.market);
            MarginRequests.sendOrderStatus(app.mTradeRzrqNet, app.rzrqAccountInfo, entity);
        }
    }

}
