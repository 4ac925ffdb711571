/*
 * Sends a finance detail query with queryFlag set to "0" and turns the FieldTable reply into
 * FinanceItem rows for a FinanceQueryView, or passes on the error text. The presenter keeps one
 * item list. It clears that list on each queryItems call and hands the same list instance to the
 * view.
 */
package com.obnonia.wealth.trade.stocktrade.finance.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceItem;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.finance.view.FinanceQueryView;

import java.util.ArrayList;
import java.util.List;

public class FinanceQueryPresenter extends BaseEventSubscriber {

    private static final String TAG = "b";
    private QlMobileApp app;
    private FinanceQueryView view;
    /**
     * Shared with the view through showItems. A reply that arrives without a new queryItems call
     * appends to the list the view already holds.
     */
    private List<FinanceItem> items;

    public FinanceQueryPresenter(FinanceQueryView view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
        items = new ArrayList<>();
    }

    public void queryItems(FinanceOrder order) {
        items.clear();
        order.queryFlag = "0";
        StockTradeNet.sendFinanceDetail(app.mTradeStockNet, app.stockAccountInfo, order);
    }

    @Override
    public void dispatchEvent(int type, int code, int requestId, int userId, Object data) {
        // Handles only replies with type 2, requestId 20 and userId 37. Other codes, and success
        // data that is not a FieldTable, are ignored.
        if (type == 2 && requestId == 20 && userId == 37) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + userId + "]");
            switch (code) {
                case 100:           //交易成功
                    if (data instanceof FieldTable) {
                        parseItems((FieldTable) data);
                        view.showItems(items);
                    }
                    break;
                case 102:       //交易错误
                    // The error branch expects data to be a String; any other type throws
                    // ClassCastException.
                    String msg = (String) data;
                    view.onError(msg);
                    DebugLog.logErrorWithTag(TAG, "msg" + msg);
                    break;
            }
        }
    }

    /**
     * 解析查询结果
     */
    private void parseItems(FieldTable ft) {
        ft.seekFirst();
        int recordCount = ft.getRecordCount();
        // With zero records nothing is added, and the view is still called with the list.
        for (int i = 0; i < recordCount; i++) {
            ft.seekRecord(i);
            FinanceItem bean = new FinanceItem();
            bean.code = ft.getFieldString(944);
            bean.name = ft.getFieldString(656).trim();
            items.add(bean);
        }
    }

}
