/*
 * Sends a list of StockEntry items with a list of Integer types through
 * StockTradeNet.sendAccountList. It then routes the matching reply to the SgtCancelCallback. On
 * result 100 with a FieldTable payload, it passes the table to handleResult and calls
 * onCancelSubmitted. On result 102 it passes the message to onOrderError. Any other result, or a
 * 100 whose payload is not a FieldTable, reaches no callback.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.stocktrade.sgt.callback.SgtCancelCallback;

import java.util.List;

/**
 * Submits an SGT batch. Only replies with type 2, mainType 9 and subType 1 reach the callback.
 */
public class BatchOrderRequester extends BaseEventSubscriber {

    /**
     * Tag used on this class's DebugLog lines.
     */
    private static final String TAG = "a";
    private QlMobileApp app = QlMobileApp.getInstance();

    private SgtCancelCallback callback;

    public BatchOrderRequester(SgtCancelCallback callback) {
        this.callback = callback;
    }

    /**
     * Both lists go to sendAccountList as given.
     */
    public void submitBatch(List<StockEntry> entries,List<Integer> type){
        StockTradeNet.sendAccountList(app.mTradeStockNet,app.stockAccountInfo,entries,type);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object object) {
        // stock trade reply, subsystem 9, function 1
        if(type == 2&&mainType==9 && subType==1){
            // Every reply that passes the filter is logged, whatever its result.
            DebugLog.logInfoWithTag(TAG,"onEvent--->type:"+type+"--->["+result+","+subType+"]");
            switch (result) {
                // 100: success
                case 100:
                    if(object instanceof FieldTable){
                        FieldTable table = (FieldTable) object;
                        handleResult(table);

                        // onCancelSubmitted fires only for a success carrying a FieldTable.
                        callback.onCancelSubmitted();
                    }
                    break;
                // 102: error, object carries the message
                case 102:
                    // The error payload must be a String; the cast throws otherwise, and the text
                    // is passed on without further logging.
                    String msg = (String) object;
                    callback.onOrderError(msg);
                    break;
            }
        }
    }

    private void handleResult(FieldTable table){

    }

}
