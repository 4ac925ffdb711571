/*
 * Requests the fund history list and turns the matching network reply into FundItem records for
 * its FundCancelRecordCallback. requestList empties the kept list and sends the request;
 * dispatchEvent then acts only on events with conn_id 2, packet_type 21 and lParam 33, parsing a
 * FieldTable under error_id 100 or passing along the String under 102. Other events are ignored.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundCancelRecordCallback;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundItem;

import java.util.ArrayList;
import java.util.List;

public class FundCancelListPresenter extends BaseEventSubscriber {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    /**
     * The same list object is handed over on every reply and emptied only in requestList, so
     * replies without a new request between them accumulate.
     */
    private List<FundItem> items = new ArrayList<>();
    private QlMobileApp app;
    private FundCancelRecordCallback listener;

    public FundCancelListPresenter(FundCancelRecordCallback listener) {
        this.app = QlMobileApp.getInstance();
        this.listener = listener;
    }

    public void requestList() {
        items.clear();
        StockTradeNet.sendFundHistory(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int conn_id, int error_id, int packet_type, int lParam, Object object) {
        if (2 == conn_id && 33 == lParam && packet_type == 21) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + conn_id + "--->[" + error_id + "," + lParam + "]");
            switch (error_id) {
                case 100:
                    // A 100 event without a FieldTable calls back nothing.
                    if (object instanceof FieldTable) {
                        FieldTable table = (FieldTable) object;
                        parseList(table);
                        listener.onCancelRecordList(items);
                    }
                    break;
                case 102:
                    // The cast throws ClassCastException if the object under 102 is not a String.
                    String errMsg = (String) object;
                    listener.onError(errMsg);
                    break;
            }
        }
    }

    /**
     * Each record gives field 209 as code and 208 as name; a table with zero records leaves the
     * list empty.
     */
    private void parseList(FieldTable table) {
        for (int i = 0; i < table.getRecordCount(); i++) {
            table.seekRecord(i);
            FundItem item = new FundItem();
            item.code = table.getFieldString(209);
            item.name = table.getFieldString(208);
            items.add(item);
        }
    }

}
