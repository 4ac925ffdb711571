/*
 * Queries products and the accounts already opened with their issuers, and returns the result to
 * an OtcDetailCallback as one StockInfo. Three request methods feed two different net calls.
 * Whichever method sent the query, only replies with subType 39 reach the view, and the view
 * cannot tell which request a reply answers. The parsed openedAccounts list is what
 * OpenAccountPresenter checks before allowing a new account.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcDetailCallback;

public class StockSearchPresenter extends BaseEventSubscriber {
    private final static String TAG = "g";
    private QlMobileApp app;
    private OtcDetailCallback view;

    public StockSearchPresenter(OtcDetailCallback detailCallback) {
        app = QlMobileApp.getInstance();
        view = detailCallback;
    }

    public void requestAll() {
        requestByCode("");
    }

    public void requestByCode(String productCode) {
        StockTradeNet.sendNameQuery(app.mTradeStockNet, app.stockAccountInfo, productCode);
    }

    /**
     * Works like requestByCode, but goes through sendTyped with an extra type value. The reply
     * path is the same.
     */
    public void requestByCodeAndType(String productCode, int type) {
        StockTradeNet.sendTyped(app.mTradeStockNet, app.stockAccountInfo, productCode, type);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object o) {
        // subType 39 picks out product-query replies from the shared event stream.
        if (type != 2 || mainType != 96 || subType != 39) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
        // Result 102 carries an error string that is only logged. Result 100 with a table goes to
        // onDetailLoaded, and other results are ignored.
        switch (result) {
            case 102:
                String message = (String) o;
                DebugLog.logErrorWithTag(TAG, "msg" + message);
                break;
            case 100:
                if (o instanceof FieldTable) {
                    view.onDetailLoaded(parseStock((FieldTable) o));
                }
                break;
        }
    }

    /**
     * Each record becomes an OpenedAccount with organization code (1203), account code (1039),
     * name (1040) and status (702). No product fields are set on the returned StockInfo. An empty
     * table gives a StockInfo whose openedAccounts list is empty.
     */
    private StockInfo parseStock(FieldTable table) {
        StockInfo info = new StockInfo();

        table.seekFirst();
        for (int i = 0, n = table.getRecordCount(); i < n; i++) {
            table.seekRecord(i);
            StockInfo.OpenedAccount item = info.new OpenedAccount();
            item.orgCode = table.getFieldString(1203);
            item.accountCode = table.getFieldString(1039);
            item.accountName = table.getFieldString(1040);
            item.accountStatus = table.getFieldString(702);
            info.openedAccounts.add(item);
        }
        return info;
    }
}
