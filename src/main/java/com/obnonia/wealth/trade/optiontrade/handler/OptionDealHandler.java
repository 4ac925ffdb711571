/*
 * Queries function 16/15 for the option account and maps each returned record to an EntrustInfo
 * for a TradeListListener. queryDeals stores the QueryResult, whose ids parseDeals later copies
 * into each row's fieldValues map, and then sends the request. dispatchEvent handles only event
 * type 5 for function 16/15. Return code 100 with a FieldTable is parsed and handed over with the
 * raw table, and code 102 is logged. On top of its field copies, parseDeals fills in two values: a
 * zero available quantity and a display name.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.view.TradeListListener;

import java.util.ArrayList;
import java.util.List;

public class OptionDealHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private TradeListListener view;
    private QueryResult query;

    public OptionDealHandler(TradeListListener optionListener) {
        this.view = optionListener;
    }

    public void queryDeals(QueryResult query) {
        this.query = query;

        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        // Child id 15 is also what dispatchEvent matches, so the reply is routed back to this
        // handler.
        request.funcChildId = 15;

        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        if (eventType == 5 && funcMainId == 16 && funcChildId == 15) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        // The parsed list and the same table are passed together, so the view can
                        // read unmapped fields.
                        view.onTradeListResult(parseDeals((FieldTable) params), (FieldTable) params);
                    }
                    break;

                case 102:
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private List<EntrustInfo> parseDeals(FieldTable table) {
        List<EntrustInfo> datas = new ArrayList<>();
        int count = table.getRecordCount();
        DebugLog.logErrorWithTag(TAG, "num:" + count);
        for (int i = 0; i < count; i++) {
            table.seekRecord(i);
            EntrustInfo bean = new EntrustInfo();
            // Each bean is new, so this clear only guards against defaults held by the map. The
            // loop then adds one trimmed string per id in query.ids.
            bean.fieldValues.clear();
            for (int field : query.ids) {
                bean.fieldValues.put(field, table.getFieldString(field).trim());
            }

            bean.contractName = table.getFieldString(737);
            bean.direction = table.getFieldInt(1032);
            bean.market = table.getFieldInt(22);
            bean.stockAccount = table.getFieldString(190);
            bean.quantity = table.getFieldString(212);
            bean.contractCode = table.getFieldString(736);
            bean.orderNo = table.getFieldString(1752);
            bean.status = table.getFieldString(198);
            // Every row parsed here starts out checked.
            bean.checked = true;

            bean.exchangeCode = table.getFieldString(210);
            bean.lastUpdate = table.getFieldString(1704);
            bean.coveredFlag = table.getFieldInt(1751);
            bean.note = table.getFieldString(1754);
            bean.securityName = table.getFieldString(285);
            bean.settlementType = table.getFieldString(288);
            bean.accountType = table.getFieldString(1755);
            bean.optionType = table.getFieldString(287);
            bean.price = table.getFieldString(192);
            bean.exchangeName = table.getFieldString(263);
            bean.availableAmount = table.getFieldString(1801);
            // A null or empty available quantity becomes "0", so this list never carries an empty
            // quantity. The order list keeps the value as received.
            if (TextUtils.isEmpty(bean.availableAmount)) bean.availableAmount = "0";
            bean.dealPrice = table.getFieldString(1793);

            // A null or empty exchangeName falls back to securityName. For example, exchangeName
            // "" with securityName "ABC" gives displayName "ABC".
            bean.displayName = TextUtils.isEmpty(bean.exchangeName) ? bean.securityName : bean.exchangeName;

            datas.add(bean);
        }
        return datas;
    }

    private String TAG = OptionDealHandler.class.getSimpleName();
}
