/*
 * Sends a reserved-info query through StockTradeNet.sendCreditQuery and handles replies with type
 * 2, mainType 1 and subType 61. On result 100 with a FieldTable, it reads field 559 into
 * reserveInfo and passes it to the listener. On result 102 it only logs the message, so the
 * listener is never told of errors.
 */
package com.obnonia.wealth.trade.stocktrade.security.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.security.callback.ReserveInfoListener;

public class ReserveInfoQuerier extends BaseEventSubscriber {

    private static final String TAG = "b";
    private QlMobileApp app = QlMobileApp.getInstance();

    /**
     * The value from the last successful reply, kept between replies.
     */
    private String reserveInfo;

    private ReserveInfoListener callback;

    public ReserveInfoQuerier(ReserveInfoListener callback) {
        this.callback=callback;
    }

    public void queryReserveInfo() {
        StockTradeNet.sendCreditQuery(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object object) {
        // stock trade reply, function 61: query reserved info
        if (type == 2 && mainType == 1 && subType == 61) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
            switch (result) {
                // 100: success
                case 100:
                    // A success whose payload is not a FieldTable is ignored.
                    if (object instanceof FieldTable){
                        parseReserveInfo((FieldTable) object);

                        callback.showOldInfo(reserveInfo);
                    }
                    break;
                // 102: error, object carries the message
                case 102:
                    // A 102 reply must carry a String, and the cast throws for any other payload
                    // type.
                    String msg = (String) object;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private void parseReserveInfo(FieldTable table) {
        // Overwrites reserveInfo with field 559 of the reply.
        reserveInfo = table.getFieldString(559);
    }

}
