/*
 * Queries function 16/17 for the option account and maps each reply record to an
 * OptionDeliveryItem for an OrderListListener. queryEntrusts stores the QueryResult, whose ids
 * parseEntrusts copies into each item's values map, and then sends the request. dispatchEvent acts
 * only on event type 5 for function 16/17. Return code 100 with a FieldTable is parsed and passed
 * on with the raw table, and code 102 is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.optiontrade.model.OptionDeliveryItem;
import com.obnonia.wealth.trade.optiontrade.view.OrderListListener;

import java.util.ArrayList;
import java.util.List;

public class OptionEntrustHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private OrderListListener view;
    /**
     * Written by queryEntrusts and read during parsing, so it must be set before a 16/17 reply
     * arrives.
     */
    private QueryResult query;

    public OptionEntrustHandler(OrderListListener optionListener) {
        this.view = optionListener;
    }

    public void queryEntrusts(QueryResult query) {
        this.query = query;

        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        // The reply filter in dispatchEvent checks this same child id.
        request.funcChildId = 17;

        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        if (eventType == 5 && funcMainId == 16 && funcChildId == 17) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        // Both the item list and the unparsed table go to the listener.
                        view.onOrderListResult(parseEntrusts((FieldTable) params), (FieldTable) params);
                    }
                    break;

                case 102:
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private List<OptionDeliveryItem> parseEntrusts(FieldTable table) {
        List<OptionDeliveryItem> datas = new ArrayList<>();
        int count = table.getRecordCount();
        DebugLog.logErrorWithTag(TAG, "num:" + count);
        for (int i = 0; i < count; i++) {
            table.seekRecord(i);
            OptionDeliveryItem bean = new OptionDeliveryItem();
            // Fields listed in query.ids go into values as trimmed strings, in the order the ids
            // are given.
            bean.values.clear();
            for (int field : query.ids) {
                bean.values.put(field, table.getFieldString(field).trim());
            }

            // The security code and name come from fields 183 and 184, as in the unlock list. The
            // contract handlers read the contract name from 737.
            bean.code = table.getFieldString(183);
            bean.name = table.getFieldString(184);
            // Field 22 is read as an int, while the other fields here stay strings.
            bean.market = table.getFieldInt(22);
            bean.deliveryType = table.getFieldString(24);
            bean.stockholderAccount = table.getFieldString(190);
            bean.deliveryDate = table.getFieldString(1803);
            bean.settlementPrice = table.getFieldString(1804);

            datas.add(bean);
        }
        return datas;
    }

    private String TAG = OptionEntrustHandler.class.getSimpleName();
}
