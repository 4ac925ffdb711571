/*
 * Requests stock account information over the stock connection and returns it through an
 * AccountCallback. Only category 2 replies with sid 5 and subId 46 are handled. A success with a
 * FieldTable fills stockInfo and calls onAccountLoaded, and code 102 passes its String message to
 * onAccountError.
 */
package com.obnonia.wealth.trade.login;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;

public class LoginHelper extends BaseEventSubscriber {
    private static final String TAG = "j";
    private QlMobileApp app;
    private AccountCallback callback;
    /**
     * One StockInfo object is refilled by every reply, so the callback receives the same instance
     * each time.
     */
    StockInfo stockInfo = new StockInfo();

    public LoginHelper(AccountCallback callback) {
        app = QlMobileApp.getInstance();
        this.callback = callback;
    }

    public void requestStockInfo() {
        StockTradeNet.sendMinimal(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int category, int errno, int sid, int subId, Object data) {
        if (category != 2) {
            return;
        }
        if (sid != 5 || subId != 46) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + errno + "," + subId + "]");
        if (errno == 100) {
            if (data instanceof FieldTable) {
                parseStockInfo((FieldTable) data);
                callback.onAccountLoaded(stockInfo);
            }
        } else if (errno == 102) {
            String msg = (String) data;
            callback.onAccountError(msg);
        }
    }

    private void parseStockInfo(FieldTable table) {
        // Only the first record is read, and fields 183, 184 and 22 fill the three values.
        table.seekRecord(0);
        stockInfo.winningInfo = table.getFieldString(183);
        stockInfo.name = table.getFieldString(184);
        stockInfo.quantity = table.getFieldString(22);
    }
}
