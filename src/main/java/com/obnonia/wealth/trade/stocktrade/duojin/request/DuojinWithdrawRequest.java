/*
 * Passes a StockInfo to StockTradeNet.sendStockAmount for a withdrawal and reports the outcome to
 * a result callback. The two entry points differ only in that withdrawOrderWithRemark first writes
 * the remark into the StockInfo; both then send the same way. Replies come back through
 * dispatchEvent, which handles type 2, module 96, item 5 events. A 102 message goes to onFailed
 * and the error log. A 100 FieldTable is parsed into a new EntrustResult for onResultSubmitted.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ResultCallback;

public class DuojinWithdrawRequest extends BaseEventSubscriber {
    private static final String TAG = "d";
    
    private QlMobileApp app = QlMobileApp.getInstance();
    private ResultCallback view;
    
    private EntrustResult result;
    
    public DuojinWithdrawRequest(ResultCallback view) {
        this.view = view;
    }
    
    /**
     * This sends whatever withdrawRemark the StockInfo already holds, so a remark set by an
     * earlier withdrawOrderWithRemark call on the same object is sent again.
     */
    public void withdrawOrder(StockInfo info) {
        StockTradeNet.sendStockAmount(app.mTradeStockNet, app.stockAccountInfo, info);
    }
    
    public void withdrawOrderWithRemark(StockInfo info, String remark) {
        // The remark is written into the caller's object, which keeps it after the call.
        info.withdrawRemark = remark;
        StockTradeNet.sendStockAmount(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        if (type == 2) {
            if (module == 96 && itemNo == 5) {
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
                            view.onResultSubmitted(this.result);
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * Field 559 fills entrustNo and 193 fills errorNo; a fresh object per reply leaves results
     * handed out earlier unchanged.
     */
    private void parseResult(FieldTable table) {
        result = new EntrustResult();
        result.entrustNo = table.getFieldString(559);
        result.errorNo = table.getFieldString(193);
    }
}
