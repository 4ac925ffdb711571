package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the OTC account list. Each record becomes one StockInfo holding only its product code.
 */
public class AccountListPresenter extends BaseEventSubscriber {
    private final static String TAG = "f";
    private QlMobileApp app;
    private OtcListCallback view;

    public AccountListPresenter(OtcListCallback listCallback) {
        app = QlMobileApp.getInstance();
        view = listCallback;
    }

    /**
     * Query mode, flag and type are fixed values, sent the same way on every call.
     */
    public void requestAccounts(int type) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.queryMode = "1";
        stockInfo.queryFlag = "1";
        stockInfo.queryType = "63";
        StockTradeNet.sendStockLimitQuery(app.mTradeStockNet, app.stockAccountInfo, stockInfo);
    }

    @Override
    public void dispatchEvent(int i, int code, int subCode, int code2, Object o) {
        // code2 33 picks out account-list replies from the shared event stream.
        if (i != 2 || subCode != 96 || code2 != 33) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + i + "--->[" + code + "," + code2 + "]");
        switch (code) {
            // Failures are only logged, and onListLoaded is not called.
            case 102:
                String message = (String) o;
                DebugLog.logErrorWithTag(TAG, "msg" + message);
                break;
            case 100:
                if (o instanceof FieldTable) {
                    view.onListLoaded(parseAccountList((FieldTable) o));
                }
                break;
        }
    }

    private List<StockInfo> parseAccountList(FieldTable table) {
        List<StockInfo> accounts = new ArrayList<>();

        // Every record is read in order. An empty table yields an empty list, which is still
        // passed to the view.
        table.seekFirst();
        for (int i = 0, n = table.getRecordCount(); i < n; i++) {
            // getFieldString reads from the current record, so the table must be positioned before
            // each read.
            table.seekRecord(i);
            StockInfo info = new StockInfo();
            info.productCode = table.getFieldString(1177);
            accounts.add(info);
        }

        return accounts;
    }
}
