/*
 * Requests a list of stock rows with sendStockBasic and turns the reply from server 9, function 20
 * into StockInfo items holding code, market and behaviorCode. queryOrderList empties the shared
 * list before sending. Each successful FieldTable reply appends its records and passes that same
 * list instance to onItemsLoaded. Error replies are only logged, so the callback gets no signal
 * for them.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.HoldingsCallback;

import java.util.ArrayList;
import java.util.List;

public class OrderListHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private HoldingsCallback callback;

    private static final String TAG = StockInfoPresenter.class.getSimpleName();

    /**
     * One list is reused for the handler's lifetime; the callback receives this very instance, so
     * the next queryOrderList also clears what the callback holds.
     */
    private List<StockInfo> orderList;


    public OrderListHandler(HoldingsCallback callback) {
        this.callback = callback;
        orderList = new ArrayList<>();
    }


    public void queryOrderList(StockInfo order) {
        // Cleared before sending so rows from the previous query do not carry over; a second reply
        // to the same query would be appended to the first.
        orderList.clear();
        StockTradeNet.sendStockBasic(app.mTradeStockNet, app.stockAccountInfo, order);
    }


    @Override
    public void dispatchEvent(int type, int msgType, int serverId, int funcId, Object data) {
        if (type == 2 || type == 6) {
            if (serverId == 9 && funcId == 20) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + msgType + "," + funcId + "]");
                switch (msgType) {
                    case 102:
                        String errorMsg = (String) data;
                        DebugLog.logErrorWithTag(TAG, "MSG_RET_ERROR:" + errorMsg);
                        // Nothing is passed to the callback here, so a caller waiting on
                        // onItemsLoaded is not told about the failure.
                        break;
                    case 100:
                        if (data instanceof FieldTable) {
                            final FieldTable ft = (FieldTable) data;
                            parseOrderList(ft);
                            callback.onItemsLoaded(orderList);
                        }
                        break;
                }

            }
        }
    }


    private void parseOrderList(FieldTable ft) {
        int count = ft.getRecordCount();
        // Example: a reply with 3 records adds 3 StockInfo items, each read after seekRecord moves
        // to record i; 0 records still leads to onItemsLoaded with the cleared list.
        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);
            StockInfo order = new StockInfo();
            order.code = ft.getFieldString(183);
            order.market = ft.getFieldInt(22);
            order.behaviorCode = ft.getFieldString(1149);
            orderList.add(order);
        }
    }
}
