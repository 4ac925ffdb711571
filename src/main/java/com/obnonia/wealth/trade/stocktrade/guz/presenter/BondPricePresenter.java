/*
 * Requests a price for a code and reports it through a BondPriceCallback. dispatchEvent keeps
 * events of type 2 or 6 with category 6 and flag 1. Result 100 with a FieldTable writes field 142
 * into the price of a single StockInfo and passes it to onPriceLoaded. Result 102 passes its
 * message to onError.
 */
package com.obnonia.wealth.trade.stocktrade.guz.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondPriceCallback;

public class BondPricePresenter extends BaseEventSubscriber {

    private static final String TAG = "c";
    private QlMobileApp app = QlMobileApp.getInstance();

    /**
     * The same object is passed on every answer and only its price is updated, so a view that
     * keeps it sees later prices.
     */
    StockInfo order = new StockInfo();

    private BondPriceCallback view;

    public BondPricePresenter(BondPriceCallback view) {
        this.view = view;
    }

    public void queryPrice(String code) {
        StockTradeNet.sendStringSimple(app.mTradeStockNet, app.stockAccountInfo, code);
    }

    @Override
    public void dispatchEvent(int type, int result, int categoryId, int flag, Object value) {
        if (!(type == 2 || type == 6)) return;
        if (categoryId == 6) {
            switch (flag) {
                case 1:
                    handlePrice(result, value);
                    break;
            }
        }
    }

    private void handlePrice(int result, Object value) {
        switch (result) {
            case 100:
                if (value instanceof FieldTable) {
                    FieldTable table = (FieldTable) value;
                    storeResult(table);
                    view.onPriceLoaded(order);
                }
                break;
            case 102:
                String errMsg = (String) value;
                view.onError(errMsg);
                break;
        }
    }

    private void storeResult(FieldTable fieldTable) {
        order.price = fieldTable.getFieldString(142);
    }
}
