/*
 * Passes a StockInfo to StockTradeNet.sendStockInfo and turns the reply into an AccountInfo for a
 * contract-query callback. Only type 2, module 96, item 1 events are handled. A 102 reply is a
 * failure message. A 100 reply with a FieldTable is parsed into the order field, which is then
 * passed to onContractQueried. Unlike the other request classes here, the parsed reply is an
 * AccountInfo rather than an EntrustResult or StockInfo, and one of its fields is read as an int.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ContractQueryCallback;

public class DuojinOrderRequest extends BaseEventSubscriber {
    private static final String TAG = "a";
    
    /**
     * This holds the last parsed reply; it stays null until the first 100 reply and is replaced by
     * each later one.
     */
    private AccountInfo order;
    private QlMobileApp app = QlMobileApp.getInstance();
    private ContractQueryCallback view;
    
    public DuojinOrderRequest(ContractQueryCallback view) {
        this.view = view;
    }
    
    public void submitOrder(StockInfo info) {
        StockTradeNet.sendStockInfo(app.mTradeStockNet, app.stockAccountInfo, info);
    }
    
    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        if (type == 2) {
            if (module == 96 && itemNo == 1) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + itemNo + "]");
                
                // 102 carries an error message, 100 the reply table
                switch (code) {
                    // The payload is cast to String, so any other type throws here. On failure the
                    // callback gets the message, which is also logged.
                    case 102:
                        String msg = (String) o;
                        view.onFailed(msg);
                        DebugLog.logErrorWithTag(TAG, "msg" + msg);
                        break;
                    case 100:
                        // A 100 reply without a FieldTable leaves order unchanged and skips the
                        // callback.
                        if (o instanceof FieldTable) {
                            parseOrder((FieldTable) o);
                            view.onContractQueried(order);
                        }
                        break;
                }
            }
        }
    }
    
    private void parseOrder(FieldTable table) {
        order = new AccountInfo();
        order.message = table.getFieldString(1124);
        // code is read with getFieldInt, while the other four fields are kept as strings.
        order.code = table.getFieldInt(1546);
        order.touchedMaxBuy = table.getFieldString(1547);
        order.touchedMaxSell = table.getFieldString(1203);
        order.coveredMaxBuy = table.getFieldString(1548);
    }
}
