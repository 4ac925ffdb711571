/*
 * Turns a multi-record margin reply into a list of StockInfo for a RzrqHoldingsCallback. It has no
 * request method of its own and reacts only to events of type 6, subType 7, function 35. Result
 * 100 with a FieldTable refills the list and hands it to onHoldingsLoaded, and result 102 is only
 * logged.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqHoldingsCallback;

import java.util.ArrayList;
import java.util.List;

public class RzrqListPresenter extends BaseEventSubscriber {
    private static final String TAG = "e";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RzrqHoldingsCallback view;
    /**
     * The same list instance is cleared, refilled and passed to the view on every reply, so a view
     * that keeps the reference sees it change.
     */
    private List<StockInfo> orderList = new ArrayList<>();

    public RzrqListPresenter(RzrqHoldingsCallback view) {
        this.view = view;
    }




    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 35) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    String msg = (String) obj;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                }
                case 100: {
                    if (obj instanceof FieldTable) {
                        parseOrderList((FieldTable) obj);
                        view.onHoldingsLoaded(orderList);
                    }
                    break;
                }

            }
        }
    }

    private void parseOrderList(FieldTable obj) {
        FieldTable ft = obj;
        orderList.clear();
        // Every record becomes one StockInfo in record order, e.g. three records give three
        // entries; zero records leave an empty list that is still delivered.
        int count = ft.getRecordCount();

        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);
            StockInfo stockInfo = new StockInfo();
            stockInfo.code = ft.getFieldString(183);
            stockInfo.name = ft.getFieldString(184);
            stockInfo.market = ft.getFieldInt(22);
            stockInfo.availableAmount = ft.getFieldString(212);
            orderList.add(stockInfo);
        }
    }
}
