/*
 * Queries function 16/11 for the option account and maps each reply record to an OptionViewState
 * for a PositionListener. queryHoldings stores the QueryResult and sends the request, and
 * parseHoldings later uses the stored ids to fill each row's items map. dispatchEvent handles only
 * event type 5 for function 16/11. Return code 100 with a FieldTable is parsed and passed on with
 * the raw table, and code 102 is logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;
import com.obnonia.wealth.trade.optiontrade.view.PositionListener;

import java.util.ArrayList;
import java.util.List;

public class OptionHoldingHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private PositionListener view;
    /**
     * Set by each queryHoldings call, and the most recent query's ids decide which fields
     * parseHoldings copies.
     */
    private QueryResult query;

    public OptionHoldingHandler(PositionListener optionListener) {
        this.view = optionListener;
    }

    public void queryHoldings(QueryResult query) {
        this.query = query;

        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        // Child id 11 is what dispatchEvent matches for the reply.
        request.funcChildId = 11;

        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        if (eventType == 5 && funcMainId == 16 && funcChildId == 11) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        // The listener receives the parsed rows and the same table, so it can read
                        // fields that are not mapped.
                        view.onPositionListResult(parseHoldings((FieldTable) params), (FieldTable) params);
                    }
                    break;

                case 102:
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private List<OptionViewState> parseHoldings(FieldTable table) {
        List<OptionViewState> datas = new ArrayList<>();
        int count = table.getRecordCount();
        DebugLog.logErrorWithTag(TAG, "num:" + count);
        for (int i = 0; i < count; i++) {
            table.seekRecord(i);
            OptionViewState bean = new OptionViewState();
            // The requested ids are copied first as trimmed strings, and then the fixed fields
            // below are set on top of them.
            bean.items.clear();
            for (int field : query.ids) {
                bean.items.put(field, table.getFieldString(field).trim());
            }

            bean.contractName = table.getFieldString(737);
            bean.accountNo = table.getFieldString(148);
            bean.remark = table.getFieldString(736);
            // Field 22 is stored through getFieldInt into quantity. The other handlers shown store
            // this field as market or exchange.
            bean.quantity = table.getFieldInt(22);
            bean.exchangeCode = table.getFieldString(193);
            bean.securityName = table.getFieldString(242);
            bean.tag = table.getFieldString(190);
            bean.orderType = table.getFieldString(183);
            bean.strikePrice = table.getFieldString(360);
            bean.expiryDate = table.getFieldString(185);
            bean.marketCode = table.getFieldString(241);

            // These fields are read for every record, whatever query.ids contains.
            bean.openDate = table.getFieldString(1750);
            bean.lastUpdate = table.getFieldString(1704);
            bean.accountType = table.getFieldString(757);
            bean.direction = table.getFieldString(1534);
            bean.status = table.getFieldString(1766);
            bean.securityCode = table.getFieldString(237);

            datas.add(bean);
        }
        return datas;
    }

    private String TAG = OptionHoldingHandler.class.getSimpleName();
}
