/*
 * Submits a list of PriceInfo orders in one request over the margin or stock connection and
 * reports the reply to a TradeOrderListener. Replies come back through dispatchEvent, filtered to
 * event types 2 and 6 with mainId 1 and childId 33. A result-100 FieldTable becomes an
 * EntrustResult holding field 559 as its message, and a result-102 string goes to onOrderError.
 * Replies are matched only by these ids, so the handler cannot tell which of the two connections
 * answered.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.callback.TradeOrderListener;

import java.util.List;

/**
 * desc:  批量委托下单列表的处理
 */

public class BatchSubmitHandler extends BaseEventSubscriber {

    private QlMobileApp app;
    private static final String TAG = StockInfoPresenter.class.getSimpleName();

    private TradeOrderListener listener;
    /**
     * Rebuilt by parseResult on every successful reply, so it holds only the latest one.
     */
    private EntrustResult result;

    public BatchSubmitHandler(TradeOrderListener listener) {
        this.app = QlMobileApp.getInstance();
        this.listener = listener;
    }

    /**
     * 提交批量委托订单
     */
    public void submitOrders(int mainType, List<PriceInfo> orders) {
        // mainType 214 goes to the margin connection and 180 to the stock one; any other value
        // sends nothing.
        if (214 == mainType) {
            MarginRequests.sendTransferList(app.mTradeRzrqNet, app.rzrqAccountInfo, orders);
        } else if (180 == mainType) {
            StockTradeNet.sendQueryList(app.mTradeStockNet, app.stockAccountInfo, orders);
        }
    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object data) {
        if (type != 2 && type != 6) {
            return;
        }
        if (mainId != 1 || childId != 33) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + childId + "]");

        switch (result) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) data;
                    parseResult(fieldTable);
                    listener.onOrderResult(this.result);
                }
                break;
            case 102:
                // A 102 reply is expected to carry its error text as a String; any other payload
                // would fail this cast.
                String msg = (String) data;
                listener.onOrderError(msg);
                DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                break;
        }
    }

    private void parseResult(FieldTable fieldTable) {
        result = new EntrustResult();
        result.message = fieldTable.getFieldString(559);
    }
}
