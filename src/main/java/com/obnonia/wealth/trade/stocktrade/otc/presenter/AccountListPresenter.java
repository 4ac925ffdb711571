/*
 * Requests an account list from the trade network and turns the reply into a list of StockInfo
 * objects for an OtcListCallback. requestAccounts only sends the query through the app-wide trade
 * connection. The reply arrives later and separately through dispatchEvent, which this class
 * overrides from BaseEventSubscriber. Failures are only logged, so the view hears about successful
 * replies alone.
 */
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

public class AccountListPresenter extends BaseEventSubscriber {
    private final static String TAG = "f";
    private QlMobileApp app;
    private OtcListCallback view;

    public AccountListPresenter(OtcListCallback listCallback) {
        app = QlMobileApp.getInstance();
        view = listCallback;
    }

    /**
     * The query fields are fixed constants, so each call sends the same request. Nothing is
     * returned here; the list reaches the view later through dispatchEvent.
     */
    public void requestAccounts(int type) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.queryMode = "1";
        stockInfo.queryFlag = "1";
        stockInfo.queryType = "63";
        StockTradeNet.sendStockLimitQuery(app.mTradeStockNet, app.stockAccountInfo, stockInfo);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object o) {
        // subType 33 picks out account-list replies from the shared event stream.
        if (type != 2 || mainType != 96 || subType != 33) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
        // Result 102 carries an error string, which is logged and not passed to the view. Result
        // 100 carries the reply table. Any other result code is dropped with no effect.
        switch (result) {
            case 102:
                String message = (String) o;
                DebugLog.logErrorWithTag(TAG, "msg" + message);
                break;
            case 100:
                // A success event whose payload is not a FieldTable produces no callback at all.
                if (o instanceof FieldTable) {
                    view.onListLoaded(parseAccountList((FieldTable) o));
                }
                break;
        }
    }

    /**
     * Walks every record and keeps only field 1177, as productCode, so other StockInfo fields keep
     * their defaults. Three records give three entries in record order. An empty table gives an
     * empty list, and that empty list is still handed to the view.
     */
    private List<StockInfo> parseAccountList(FieldTable table) {
        List<StockInfo> accounts = new ArrayList<>();

        table.seekFirst();
        for (int i = 0, n = table.getRecordCount(); i < n; i++) {
            table.seekRecord(i);
            StockInfo info = new StockInfo();
            info.productCode = table.getFieldString(1177);
            accounts.add(info);
        }

        return accounts;
    }
}
