package com.obnonia.wealth.trade.stocktrade.security.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.security.callback.ModifyReserveListener;

/**
 * Sends a modify request for the reserved info and reports the reply to the listener. Only replies
 * with type 2, mainType 1 and subType 60 reach the listener.
 */
public class ReserveInfoModifier extends BaseEventSubscriber {

    private static final String TAG = "a";
    private QlMobileApp app = QlMobileApp.getInstance();

    private ModifyReserveListener callback;

    public ReserveInfoModifier(ModifyReserveListener callback) {
        this.callback = callback;
    }

    /**
     * Returns at once. The outcome arrives later through dispatchEvent, as onModifySuccess or
     * onModifyError.
     */
    public void modifyReserveInfo(String content) {
        StockTradeNet.sendDelivery(app.mTradeStockNet, app.stockAccountInfo,content);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object object) {

        // stock trade reply, function 60: modify reserved info
        if (type == 2 && mainType == 1 && subType == 60) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
            switch (result) {
                // 100: success
                case 100:
                    // A success reply whose payload is not a FieldTable is dropped, and the
                    // listener is not called.
                    if (object instanceof FieldTable)
                        callback.onModifySuccess();
                    break;
                // 102: error, object carries the message
                case 102:
                    // The cast needs a String or null payload. Status values other than 100 and
                    // 102 are ignored.
                    String msg = (String) object;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    callback.onModifyError(msg);
                    break;
            }
        }
    }

}
