/*
 * Sends a code-and-market request over the stock channel. Replies with main type 6 and child type
 * 1 become a KeyValue passed to onBalance, and error text is passed to onError. Child type 1
 * separates these replies from the main type 6 replies that TradeOrderHandler handles with child
 * type 0.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.KeyValue;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.TradeBalanceListener;

public class TradeSubmitHandler extends BaseEventSubscriber {
    private static final String logTag = "o";
    private QlMobileApp app = QlMobileApp.getInstance();
    private TradeBalanceListener listener;

    public TradeSubmitHandler(TradeBalanceListener listener) {
        this.listener = listener;
    }

    /**
     * A StockInfo carrying only code and market is sent through sendStockWithFlag on the stock
     * channel.
     */
    public void submitOrder(String code, int exchange) {
        StockInfo entity = new StockInfo();
        entity.code = code;
        entity.market = exchange;
        StockTradeNet.sendStockWithFlag(app.mTradeStockNet, app.stockAccountInfo, entity);
    }

    @Override
    public void dispatchEvent(int event, int msgID, int mainType, int childType, Object msg) {
        // Unlike the other handlers here, only event 2 is accepted; a matching reply arriving as
        // event 6 is ignored.
        if (event == 2
                && mainType == 6 && childType == 1) {
            DebugLog.logInfoWithTag(logTag, "onEvent--->type:" + event + "--->[" + msgID + "," + childType + "]");
            switch (msgID) {
                case 100:
                    if (msg instanceof FieldTable) {
                        // parseResult builds a new KeyValue for each reply, so every onBalance
                        // call gets its own object.
                        listener.onBalance(parseResult((FieldTable) msg));

                    }
                    break;
                case 102:
                    String errorMsg = (String) msg;
                    listener.onError(errorMsg);
                    DebugLog.logErrorWithTag(logTag, "msg:" + errorMsg);
                    break;
            }
        }
    }

    /**
     * code comes from field 433 as an int. name and value come from fields 183 and
     * 559 as strings.
     */
    private KeyValue parseResult(FieldTable ft) {
        KeyValue keyValue = new KeyValue();
        keyValue.code = ft.getFieldInt(433);
        keyValue.name = ft.getFieldString(183);
        keyValue.value = ft.getFieldString(559);
        return keyValue;
    }
}
