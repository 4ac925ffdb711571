/*
 * Requests the fund account list and turns the matching network reply into FundBonusItem records
 * for its FundBonusRecordCallback. requestList empties the kept list and sends the request;
 * dispatchEvent then acts only on events with conn_id 2, packet_type 21 and lParam 32, parsing a
 * FieldTable under error_id 100 or passing along the String under 102. Other events and other
 * error_id values are ignored.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundBonusRecordCallback;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBonusItem;

import java.util.ArrayList;
import java.util.List;

public class FundBonusListPresenter extends BaseEventSubscriber {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    /**
     * The same list object is handed to the listener on each reply; it is emptied only by
     * requestList, so two replies without a new request in between accumulate records.
     */
    private List<FundBonusItem> items = new ArrayList<>();
    private QlMobileApp app;
    private FundBonusRecordCallback listener;

    public FundBonusListPresenter(FundBonusRecordCallback listener) {
        this.app = QlMobileApp.getInstance();
        this.listener = listener;
    }

    /**
     * Clearing comes before sending so the reply is parsed into an empty list.
     */
    public void requestList() {
        items.clear();
        StockTradeNet.sendFundAccount(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int conn_id, int error_id, int packet_type, int lParam, Object object) {
        if (2 == conn_id && packet_type == 21 && 32 == lParam) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + conn_id + "--->[" + error_id + "," + lParam + "]");
            switch (error_id) {
                case 100:
                    // A 100 event whose object is not a FieldTable calls back nothing.
                    if (object instanceof FieldTable) {
                        FieldTable table = (FieldTable) object;
                        parseList(table);
                        listener.onRecordList(items);
                    }
                    break;
                case 102:
                    // Under 102 the object is cast to String, so any other type there throws
                    // ClassCastException.
                    String errMsg = (String) object;
                    listener.onError(errMsg);
                    break;
            }
        }
    }

    /**
     * Each record gives field 209 as code and 208 as fundName. A table with zero records yields an
     * empty list.
     */
    private void parseList(FieldTable table) {
        for (int i = 0; i < table.getRecordCount(); i++) {
            table.seekRecord(i);
            FundBonusItem item = new FundBonusItem();
            item.code = table.getFieldString(209);
            item.fundName = table.getFieldString(208);
            items.add(item);
        }
    }

}
