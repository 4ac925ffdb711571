/*
 * Hands a batch of stock entries and their frontId list to StockTradeNet.sendPagedList over the
 * app's shared trade connection, and reports the reply to a cancel-order callback. The reply comes
 * back through dispatchEvent, which reacts only to type 2 events for module 96, item 13. Code 102
 * passes the message to onOrderError. Code 100 with a FieldTable runs parseResult and then
 * onCancelSent.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.CancelOrderCallback;

import java.util.List;

public class DuojinBatchRequest extends BaseEventSubscriber {
    private static final String TAG = "f";
    
    private QlMobileApp app = QlMobileApp.getInstance();
    private CancelOrderCallback view;
    
    public DuojinBatchRequest(CancelOrderCallback view) {
        this.view = view;
    }
    
    public void batchOrder(List<StockEntry> entries, List<Integer> frontId) {
        // The connection and account are read from the app singleton at call time, so each send
        // uses the account the app holds at that moment.
        StockTradeNet.sendPagedList(app.mTradeStockNet, app.stockAccountInfo, entries, frontId);
    }

    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        // Each request class in this package checks a different item number (13 here), so a reply
        // meant for another request is ignored.
        if (type == 2) {
            if (module == 96 && itemNo == 13) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + itemNo + "]");
                
                // 102 carries an error message, 100 the reply table
                switch (code) {
                    case 102:
                        String msg = (String) o;
                        view.onOrderError(msg);
                        break;
                    case 100:
                        // A 100 reply whose payload is not a FieldTable is dropped without any
                        // callback.
                        if (o instanceof FieldTable) {
                            parseResult((FieldTable) o);
                            view.onCancelSent();
                        }
                        break;
                }
            }
        }
    }
    
    private void parseResult(FieldTable table) {

    }
}
