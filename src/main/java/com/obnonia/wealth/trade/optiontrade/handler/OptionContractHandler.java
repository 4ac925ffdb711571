/*
 * Sends a record query for function 16/21 on the option trade connection, using the option
 * account's login, and turns the reply into TradeOrder rows for a BalanceListListener.
 * queryContracts stores the QueryResult first, and parseContracts later reads its ids, so the
 * reply is expected only after that call. dispatchEvent acts only on event type 5 for function
 * 16/21. Return code 100 with a FieldTable is parsed and passed on together with the raw table,
 * and code 102 is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeOrder;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.optiontrade.view.BalanceListListener;

import java.util.ArrayList;
import java.util.List;

public class OptionContractHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private BalanceListListener view;
    /**
     * Set by queryContracts and read when the reply is parsed. Its ids choose which fields are
     * copied into each row's extras.
     */
    private QueryResult query;

    public OptionContractHandler(BalanceListListener optionListener) {
        this.view = optionListener;
    }

    /**
     * Keeps the query for the later reply, then sends the request. The result comes back through
     * dispatchEvent, not as a return value.
     */
    public void queryContracts(QueryResult query) {
        this.query = query;

        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        request.funcChildId = 21;

        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        if (eventType == 5 && funcMainId == 16 && funcChildId == 21) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        // The listener gets both the parsed list and the raw table, so it can
                        // still read fields that the parser does not map.
                        view.onBalanceListResult(parseContracts((FieldTable) params), (FieldTable) params);
                    }
                    break;

                case 102:
                    // Code 102 carries the message as params, and the cast expects a String.
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private List<TradeOrder> parseContracts(FieldTable table) {
        List<TradeOrder> datas = new ArrayList<>();
        int count = table.getRecordCount();
        DebugLog.logErrorWithTag(TAG, "num:" + count);
        for (int i = 0; i < count; i++) {
            // seekRecord moves the table's cursor, and each getField call below reads from the
            // current record.
            table.seekRecord(i);
            TradeOrder bean = new TradeOrder();
            bean.extras.clear();
            for (int field : query.ids) {
                bean.extras.put(field, table.getFieldString(field).trim());
            }

            // These fixed field ids are read for every row whatever query.ids holds, so a field
            // can appear both in extras and here.
            bean.hint = table.getFieldString(736);
            bean.code = table.getFieldString(737);
            bean.exchange = table.getFieldInt(22);
            bean.subtitle = table.getFieldString(190);
            bean.price = table.getFieldString(360);
            bean.orderType_merce = table.getFieldInt(1796);
            bean.note = table.getFieldString(1797);
            bean.account = table.getFieldString(1798);
            bean.direction = table.getFieldInt(1799);
            bean.channel = table.getFieldString(230);

            datas.add(bean);
        }
        return datas;
    }

    private String TAG = OptionContractHandler.class.getSimpleName();
}
