/*
 * Sends a bond query and turns its answer into StockInfo records for a BondListCallback. Events
 * pass only when they have type 2 or 6, category 6 and flag 18. A result of 100 with a FieldTable
 * refills the shared items list and hands it to onListLoaded. A result of 102 passes its message
 * to onError unless it is one of two filtered messages.
 */
package com.obnonia.wealth.trade.stocktrade.guz.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.helper.MarketCodes;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondListCallback;

import java.util.ArrayList;
import java.util.List;

public class BondListPresenter extends BaseEventSubscriber {

    private static final String TAG = "d";
    private BondListCallback view;
    private QlMobileApp app = QlMobileApp.getInstance();

    /**
     * One list is reused for every answer; submitQuery and storeItems clear it, so a view that
     * keeps the list from onListLoaded sees it change.
     */
    private List<StockInfo> items;

    public BondListPresenter(BondListCallback view) {
        this.view = view;
        items = new ArrayList<>();
    }

    @Override
    public void dispatchEvent(int type, int result, int categoryId, int flag, Object value) {
        if (!(type == 2 || type == 6)) return;
        if (categoryId == 6) {
            switch (flag) {
                case 18:
                    DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + flag + "]");
                    handleQuery(result, value);
                    break;
            }
        }
    }

    private void handleQuery(int result, Object value) {
        switch (result) {
            case 100:
                if (value instanceof FieldTable) {
                    FieldTable table = (FieldTable) value;
                    storeItems(table);
                    view.onListLoaded(items);
                }
                break;
            case 102:
                String errMsg = (String) value;
                // These two exact messages are dropped without a callback; every other 102 message
                // reaches onError.
                if (
                        !errMsg.equals("-410612002\u8bc1\u5238\u4ee3\u7801\u4e0d\u80fd\u4e3a\u7a7a") &&
                                !errMsg.equals("-410612003\u884c\u60c5\u670d\u52a1\u5668\u672a\u8fd0\u884c.")) {
                    view.onError(errMsg);
                }
                break;
        }
    }

    /**
     * Reads each record after seekRecord, putting field 183 into code, 184 into name and 212 into
     * description; a table with no records leaves items empty.
     */
    private void storeItems(FieldTable table) {
        items.clear();
        int size = table.getRecordCount();
        for (int i = 0; i < size; i++) {
            table.seekRecord(i);
            StockInfo order = new StockInfo();
            order.description = table.getFieldString(212);

            order.code = table.getFieldString(183);
            order.name = table.getFieldString(184);
            items.add(order);
        }
    }

    /**
     * The old items are cleared first, and businessType is derived from tradeType before the
     * request is sent.
     */
    public void submitQuery(StockInfo order, int tradeType) {
        items.clear();
        order.businessType = String.valueOf(MarketCodes.getBusinessType(tradeType));
        StockTradeNet.sendStockNull(app.mTradeStockNet, app.stockAccountInfo,order,tradeType);
    }
}
