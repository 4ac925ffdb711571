/*
 * Requests account information and, when the reply arrives with type 2, main type 1 and socket
 * code 35, reads the risk level and its expiry from the first record and passes them to the
 * callback. An error reply on code 102 is only logged, and the callback receives nothing. The
 * businessType argument does not affect the request; an empty AccountInfo is sent each time.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.callback.StockRequestCallback;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;

public class PositionQuery extends BaseEventSubscriber {
    private static final String TAG = "g";

    private QlMobileApp app;
    private StockRequestCallback view;

    public PositionQuery(StockRequestCallback view) {
        app = QlMobileApp.getInstance();
        this.view = view;
    }

    public void queryPositions(int businessType) {
        AccountInfo info = new AccountInfo();
        StockTradeNet.sendAccountInfoQuery(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int eventCode, int mainType, int sockCode, final Object data) {
        if (type != 2 || mainType != 1 || sockCode != 35)
            return;
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + eventCode + "," + sockCode + "]");
        switch (eventCode) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable result = (FieldTable) data;
                    view.onAccountInfo(parsePositions(result));
                }
                break;
            case 102:
                final String msg = (String) data;
                DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                break;
        }
    }

    private AccountInfo parsePositions(FieldTable result) {
        // seekFirst positions the table on its first record before any field is read, so only that
        // record is used even if the table holds more.
        result.seekFirst();
        AccountInfo info = new AccountInfo();
        info.riskLevel = result.getFieldString(563);
        info.riskExpireDate = result.getFieldString(564);
        return info;
    }
}
