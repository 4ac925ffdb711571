/*
 * Passes one StockInfo to StockTradeNet.sendStockSettle and reports the reply to a sign-contract
 * callback. submitCondition first fills an empty orderType with "1", then sends. dispatchEvent
 * reacts only to type 2, module 96, item 9 events. A 102 goes to onOrderError and is also logged
 * as an error. A 100 carrying a FieldTable is parsed into a fresh EntrustResult and handed to
 * onContractSubmitted.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.SignContractCallback;

public class DuojinConditionRequest extends BaseEventSubscriber {
    private static final String TAG = "e";
    
    private QlMobileApp app = QlMobileApp.getInstance();
    private SignContractCallback view;
    
    private EntrustResult result;
    
    public DuojinConditionRequest(SignContractCallback view) {
        this.view = view;
    }
    
    public void submitCondition(StockInfo info) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes "1", while a value
        // such as "2" is sent unchanged. The default is written into the caller's object, so it
        // stays set after the call.
        if (TextUtils.isEmpty(info.orderType)) {
            info.orderType = "1";
        }
        StockTradeNet.sendStockSettle(app.mTradeStockNet, app.stockAccountInfo, info);
    }
    
    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        if (type == 2) {
            if (module == 96 && itemNo == 9) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + itemNo + "]");
                
                // 102 carries an error message, 100 the reply table
                switch (code) {
                    case 102:
                        String msg = (String) o;
                        view.onOrderError(msg);
                        DebugLog.logErrorWithTag(TAG, "msg" + msg);
                        break;
                    case 100:
                        // A 100 reply without a FieldTable leaves result as it was and skips the
                        // callback.
                        if (o instanceof FieldTable) {
                            parseResult((FieldTable) o);
                            view.onContractSubmitted(this.result);
                        }
                        break;
                }
            }
        }
    }
    
    private void parseResult(FieldTable table) {
        // Only the serial number is filled; entrustNo and errorNo stay unset.
        result = new EntrustResult();
        result.serialNo = table.getFieldString(653);
    }
}
