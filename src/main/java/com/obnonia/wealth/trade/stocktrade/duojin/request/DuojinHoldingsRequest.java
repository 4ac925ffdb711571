/*
 * Loads a list of stock records through StockTradeNet.sendPing and delivers them to an order-list
 * callback. refresh empties the list and sends the request. When a type 2, module 96, item 43
 * reply arrives with code 100 and a FieldTable, each record is read into a StockInfo and appended,
 * and then onOrderListLoaded receives the list. A 102 reply is only logged, so the callback hears
 * nothing on failure.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.request;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderListCallback;

import java.util.ArrayList;
import java.util.List;

public class DuojinHoldingsRequest extends BaseEventSubscriber {
    private static final String TAG = "g";

    /**
     * The list is created once in the constructor and never replaced, so callers receive this same
     * instance, and a later refresh clears what they were given.
     */
    private List<StockInfo> holdings;
    private QlMobileApp app = QlMobileApp.getInstance();
    private OrderListCallback view;

    public DuojinHoldingsRequest(OrderListCallback view) {
        this.view = view;
        holdings = new ArrayList<>();
    }

    public void refresh() {
        // Clearing before sending keeps a reply from adding to the records of an earlier load;
        // otherwise 3 old plus 3 new records would give 6.
        holdings.clear();
        StockTradeNet.sendPing(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int type, int code, int module, int itemNo, Object o) {
        if (type == 2) {
            if (module == 96 && itemNo == 43) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + itemNo + "]");
                
                // 102 carries an error message, 100 the reply table
                switch (code) {
                    case 102:
                        String msg = (String) o;
                        DebugLog.logErrorWithTag(TAG, "msg" + msg);
                        break;
                    case 100:
                        if (o instanceof FieldTable) {
                            parseHoldings((FieldTable) o);
                            view.onOrderListLoaded(holdings);
                        }
                        break;
                }
            }
        }
    }
    
    private void parseHoldings(FieldTable table) {
        // Records are visited by index from 0 to count-1, and seekRecord makes each one current
        // before its fields are read. With a count of 0 the loop does nothing and the callback
        // gets an empty list.
        table.seekFirst();
        int count = table.getRecordCount();
        for (int i = 0; i < count; i++) {
            table.seekRecord(i);
            StockInfo info = new StockInfo();
            // Fields 1177, 1174 and 212 fill stockName, code and availableAmount; other StockInfo
            // fields keep their defaults.
            info.stockName = table.getFieldString(1177);
            info.code = table.getFieldString(1174);
            info.availableAmount = table.getFieldString(212);
            holdings.add(info);
        }
    }
}
