/*
 * Sends a batch request for a list of entries with their trade types and turns the matching
 * network events into view callbacks. dispatchEvent keeps only events of type 2 or 6 with category
 * 3 and flag 33. A result of 100 carrying a FieldTable reports success through onCancelSent, and a
 * result of 102 passes its message string to onOrderError.
 */
package com.obnonia.wealth.trade.stocktrade.guz.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondBatchCallback;

import java.util.List;

public class BondBatchPresenter extends BaseEventSubscriber {

    private static final String TAG = "b";

    private BondBatchCallback view;

    private QlMobileApp app = QlMobileApp.getInstance();

    public BondBatchPresenter(BondBatchCallback view) {
        this.view = view;
    }

    /**
     * The entries and trade types are sent unchanged, together with the app's trade connection and
     * account.
     */
    public void submitBatch(List<StockEntry> cancellables, List<Integer> tradeTypes) {
        StockTradeNet.sendListWithCode(app.mTradeStockNet, app.stockAccountInfo, cancellables, tradeTypes);
    }

    @Override
    public void dispatchEvent(int type, int result, int categoryId, int flag, Object value) {
        if (!(type == 2 || type == 6)) return;
        if (categoryId == 3) {
            switch (flag) {
                case 33:
                    handleCancelled(result, value);
                    break;
            }
        }
    }

    /**
     * Other result codes, and a 100 whose value is not a FieldTable, produce no callback.
     */
    private void handleCancelled(int result, Object value) {
        switch (result) {
            case 100:
                if (value instanceof FieldTable) {
                    FieldTable table = (FieldTable) value;
                    storeResult(table);
                    view.onCancelSent();
                }
                break;
            case 102:
                String errMsg = (String) value;
                view.onOrderError(errMsg);
                break;
        }
    }

    private void storeResult(FieldTable table) {
    }
}
