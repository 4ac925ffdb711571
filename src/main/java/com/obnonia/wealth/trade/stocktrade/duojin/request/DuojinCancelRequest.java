/*
 * Passes one StockInfo to StockTradeNet.sendStockNote and turns the reply into an EntrustResult
 * for a bonus-order callback. dispatchEvent handles only type 2, module 96, item 3 events. A 102
 * goes to onFailed with its message. A 100 with a FieldTable is parsed into the result field,
 * which is then passed to onBonusSubmitted.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.BonusOrderCallback;

public class DuojinCancelRequest extends BaseEventSubscriber {
    private static final String TAG = "b";
    
    private QlMobileApp app = QlMobileApp.getInstance();
    private BonusOrderCallback view;
    
    private EntrustResult result;
    
    public DuojinCancelRequest(BonusOrderCallback view) {
        this.view = view;
    }
    
    public void cancelOrder(StockInfo info) {
        StockTradeNet.sendStockNote(app.mTradeStockNet, app.stockAccountInfo, info);
    }
    
    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        if (type == 2) {
            if (module == 96 && itemNo == 3) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + itemNo + "]");

                // 102 carries an error message, 100 the reply table
                switch (code) {
                    case 102:
                        // The cast assumes a String payload; a null payload reaches onFailed as
                        // null.
                        String msg = (String) o;
                        view.onFailed(msg);
                        break;
                    case 100:
                        if (o instanceof FieldTable) {
                            parseResult((FieldTable) o);
                            // This runs after parseResult, so the callback gets the object just
                            // built from this reply, not one from an earlier reply.
                            view.onBonusSubmitted(this.result);
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * A new EntrustResult is built per reply: field 193 fills errorNo and 559 fills entrustNo,
     * each stored as getFieldString returns it.
     */
    private void parseResult(FieldTable table) {
        result = new EntrustResult();
        result.errorNo = table.getFieldString(193);
        result.entrustNo = table.getFieldString(559);
    }
}
