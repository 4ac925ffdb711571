package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcDetailCallback;

/**
 * Queries OTC products. Every returned row is gathered as an opened account on a single StockInfo.
 */
public class StockSearchPresenter extends BaseEventSubscriber {
    private final static String TAG = "g";
    private QlMobileApp app;
    private OtcDetailCallback view;

    public StockSearchPresenter(OtcDetailCallback detailCallback) {
        app = QlMobileApp.getInstance();
        view = detailCallback;
    }

    /**
     * An empty product code asks for all products.
     */
    public void requestAll() {
        requestByCode("");
    }

    public void requestByCode(String productCode) {
        StockTradeNet.sendNameQuery(app.mTradeStockNet, app.stockAccountInfo, productCode);
    }

    /**
     * Replies to this call are handled the same way as the code-only query; both arrive with code2
     * 39.
     */
    public void requestByCodeAndType(String productCode, int type) {
        StockTradeNet.sendTyped(app.mTradeStockNet, app.stockAccountInfo, productCode, type);
    }

    @Override
    public void dispatchEvent(int i, int code, int subCode, int code2, Object o) {
        // code2 39 picks out product-query replies from the shared event stream.
        if (i != 2 || subCode != 96 || code2 != 39) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + i + "--->[" + code + "," + code2 + "]");
        switch (code) {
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

    private StockInfo parseStock(FieldTable table) {
        StockInfo info = new StockInfo();

        // An empty table gives a StockInfo with no opened accounts. Then no organization counts as
        // already opened.
        table.seekFirst();
        for (int i = 0, n = table.getRecordCount(); i < n; i++) {
            table.seekRecord(i);
            // OpenedAccount is an inner class, so it has to be created through the StockInfo that
            // holds it.
            StockInfo.OpenedAccount item = info.new OpenedAccount();
            // OpenAccountPresenter compares this orgCode to refuse a second account at the same
            // organization.
            item.orgCode = table.getFieldString(1203);
            item.accountCode = table.getFieldString(1039);
            item.accountName = table.getFieldString(1040);
            item.accountStatus = table.getFieldString(702);
            info.openedAccounts.add(item);
        }
        return info;
    }
}
