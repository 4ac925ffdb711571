/*
 * Requests the account's pledgeable holdings and delivers them to a PledgeStockListView as
 * PledgeHolding objects. requestList sends a request that needs nothing but the app's shared
 * connection and account. dispatchEvent picks out the reply by event class 2, category 5 and
 * request 144. On success every table record becomes one holding, passed to onProtocolListLoaded
 * in table order. On failure the message is only logged.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeStockListView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeHolding;

import java.util.ArrayList;
import java.util.List;

public class PledgeListPresenter extends BaseEventSubscriber {
    private static final String TAG = "d";

    private QlMobileApp app = QlMobileApp.getInstance();

    private PledgeStockListView view;

    public PledgeListPresenter(PledgeStockListView view) {
        this.view = view;
    }



    /**
     * 质押证券清单
     */
    public void requestList(){
        // No arguments are sent beyond the connection and account info held by the app singleton.
        StockTradeNet.sendSimpleAccount(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int eventClass, int errorNo, int category, int requestId, Object data) {
        if (eventClass != 2) {
            return;
        }
        // Only this category and request pair is handled, and only the errorNo values 100 and 102
        // below.
        if (category == 5 && requestId == 144){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventClass + "--->[" + errorNo + "," + requestId + "]");
            switch (errorNo) {
                // success: data is the result table
                case 100: {
                    // A success payload that is not a FieldTable is dropped, and the view is then
                    // never called.
                    if (data instanceof FieldTable) {
                        List<PledgeHolding> stockHoldings = parseHoldings((FieldTable) data);
                        view.onProtocolListLoaded(stockHoldings);
                    }
                    break;
                }
                // failure: data is the error message
                case 102: {
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    break;
                }
            }
        }
    }

    /**
     * Maps four field ids per record. A table with zero records gives an empty list, and the view
     * still receives it.
     */
    private List<PledgeHolding> parseHoldings(FieldTable totalTable) {
        List<PledgeHolding> holdings = new ArrayList<>();
        int count = totalTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            // Each read below targets the record selected here, so seeking must come first in
            // every pass.
            totalTable.seekRecord(i);
            PledgeHolding pledgeHolding = new PledgeHolding();
            pledgeHolding.stockCode = totalTable.getFieldString(1037);
            pledgeHolding.stockName = totalTable.getFieldString(1062);
            pledgeHolding.availableQuantity = totalTable.getFieldString(1177);
            pledgeHolding.pledgedQuantity = totalTable.getFieldString(402);
            holdings.add(pledgeHolding);
        }

        return holdings;
    }
}
