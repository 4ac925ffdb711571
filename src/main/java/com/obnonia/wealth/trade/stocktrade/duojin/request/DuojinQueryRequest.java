/*
 * Passes an order number to StockTradeNet.sendNews and reports the details to a stock-info
 * callback. dispatchEvent handles type 2, module 96, item 47 events only. A 102 message goes to
 * onFailed without being logged. A 100 FieldTable is read into a new StockInfo held in result and
 * then passed to onStockInfoReceived.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.StockInfoCallback;

public class DuojinQueryRequest extends BaseEventSubscriber {
    private static final String TAG = "h";
    
    private QlMobileApp app = QlMobileApp.getInstance();
    private StockInfoCallback view;
    
    private StockInfo result;
    
    public DuojinQueryRequest(StockInfoCallback view) {
        this.view = view;
    }
    
    public void queryOrder(String orderNo) {
        // orderNo is passed straight on; no check for null or empty is made here.
        StockTradeNet.sendNews(app.mTradeStockNet, app.stockAccountInfo, orderNo);
    }
    
    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        if (type == 2) {
            if (module == 96 && itemNo == 47) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + itemNo + "]");

                // 102 carries an error message, 100 the reply table
                switch (code) {
                    case 102:
                        String msg = (String) o;
                        view.onFailed(msg);
                        break;
                    case 100:
                        if (o instanceof FieldTable) {
                            parseQuery((FieldTable) o);
                            view.onStockInfoReceived(this.result);
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * Six fields are read: 1037 orderTime, 1177 name, 1203 orgCode, 535 amount, 1139 dealAmount
     * and 1174 code. Unlike the holdings parser, this makes no seekFirst or seekRecord call.
     */
    private void parseQuery(FieldTable table) {
        result = new StockInfo();
        result.orderTime = table.getFieldString(1037);
        result.name = table.getFieldString(1177);
        result.orgCode = table.getFieldString(1203);
        result.amount = table.getFieldString(535);
        result.dealAmount = table.getFieldString(1139);
        result.code = table.getFieldString(1174);
    }
}
