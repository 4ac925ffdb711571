/*
 * Writes the given reason into the StockInfo's remark, passes it to StockTradeNet.sendStockLimit,
 * and reports the reply to an order callback. dispatchEvent reacts only to type 2, module 96, item
 * 4 events. A 102 message goes to onFailed and to the error log. A 100 FieldTable is parsed into a
 * new EntrustResult, which is passed to onOrderSubmitted.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderCallback;

public class DuojinModifyRequest extends BaseEventSubscriber {
    private static final String TAG = "c";
    
    private QlMobileApp app = QlMobileApp.getInstance();
    private OrderCallback view;
    
    private EntrustResult result;
    
    public DuojinModifyRequest(OrderCallback view) {
        this.view = view;
    }
    
    public void modifyOrder(StockInfo info, String reason) {
        // The reason is stored on the caller's StockInfo and stays there, and a null reason
        // replaces any earlier remark with null.
        info.remark = reason;
        StockTradeNet.sendStockLimit(app.mTradeStockNet, app.stockAccountInfo, info);
    }
    
    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        if (type == 2) {
            if (module == 96 && itemNo == 4) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + itemNo + "]");
                
                // 102 carries an error message, 100 the reply table
                switch (code) {
                    case 102:
                        String msg = (String) o;
                        view.onFailed(msg);
                        DebugLog.logErrorWithTag(TAG, "msg" + msg);
                        break;
                    case 100:
                        if (o instanceof FieldTable) {
                            parseResult((FieldTable) o);
                            view.onOrderSubmitted(this.result);
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * This reads the same two fields as the cancel and withdraw replies: 559 into entrustNo and
     * 193 into errorNo.
     */
    private void parseResult(FieldTable table) {
        result = new EntrustResult();
        result.entrustNo = table.getFieldString(559);
        result.errorNo = table.getFieldString(193);
    }
}
