/*
 * Sends an account query for one ValueItem over the margin, stock or option connection and reports
 * the reply to an OrderResultListener. dispatchEvent accepts event types 2, 5 and 6 with mainId 1
 * and childId 16. A result-100 FieldTable becomes an EntrustResult whose message is field 559. A
 * result-102 string is passed to onOrderError and logged.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.trade.common.callback.OrderResultListener;

/**
 * desc:  查询结果的处理类
 */

public class QueryResultHandler extends BaseEventSubscriber {

    private QlMobileApp app;
    private static final String TAG = "d";

    private OrderResultListener listener;
    /**
     * Recreated on each successful reply, so listeners get only the latest one.
     */
    private EntrustResult result;


    public QueryResultHandler(OrderResultListener listener) {
        this.app = QlMobileApp.getInstance();
        this.listener = listener;
    }

    /**
     * Three exact strings pick the connection. Any other value, including null, sends nothing, so
     * no reply and no callback follow.
     */
    public void queryAccount(String queryType, ValueItem item) {
        if ("trade_query_rzrq".equals(queryType)) {
            MarginRequests.sendHoldingQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, item);
        } else if ("trade_query_stock".equals(queryType)) {
            StockTradeNet.sendAuth(app.mTradeStockNet, app.stockAccountInfo, item);
        } else if ("trade_query_option".equals(queryType)) {
            OptionRequests.sendPaymentPacket(app.mTradeOptionNet, app.optionAccountInfo, item);
        }
    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object obj) {
        // Type 5 is accepted here as well as 2 and 6.
        if (type != 2 && type != 6 && type != 5) {
            return;
        }
        if (mainId != 1 || childId != 16) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + childId + "]");
        switch (result) {
            case 100:
                if (obj instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) obj;
                    parseResult(fieldTable);
                    listener.onOrderResult(this.result);
                }
                break;
            case 102:
                // The 102 payload is expected to be a String; another type would fail this cast.
                String msg = (String) obj;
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
