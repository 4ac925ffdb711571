/*
 * Sends option position packets and maps the 16/8 reply into EntrustInfo rows for an
 * OrderPriceListener. Three entry points send a request: queryOrders builds the position with flag
 * 0 and market 0, queryOrdersPage uses a caller-given flag, and sendQuery sends a position the
 * caller built. All three store the QueryResult whose ids parseOrders copies into each row's
 * fieldValues. In parseOrders, the quantity is cut down to a whole number before it is stored.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.TradePosition;
import com.obnonia.wealth.trade.optiontrade.view.OrderPriceListener;

import java.util.ArrayList;
import java.util.List;

public class OptionOrderListHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private OrderPriceListener view;
    /**
     * Replaced by every send method, so the ids of the most recent call decide how the next reply
     * is parsed.
     */
    private QueryResult query;

    public OptionOrderListHandler(OrderPriceListener optionListener) {
        this.view = optionListener;
    }

    public void queryOrders(QueryResult query) {
        this.query = query;

        TradePosition position = new TradePosition();
        position.fundAccount = app.optionAccountInfo.info.account;
        position.tradePassword = app.optionAccountInfo.info.password;
        // With flag 0 this call matches queryOrdersPage called with nFrom 0.
        position.flag = 0;
        position.market = 0;

        OptionRequests.sendOptionPositionPacket(app.mTradeOptionNet, position);
    }

    /**
     * Sends the caller's TradePosition unchanged, so the caller fills in the account, password,
     * flag and market.
     */
    public void sendQuery(TradePosition position, QueryResult query) {
        this.query = query;
        OptionRequests.sendOptionPositionPacket(app.mTradeOptionNet, position);
    }

    /**
     * nFrom goes into flag. For example, queryOrdersPage(q, 20) sends flag 20 with market 0.
     */
    public void queryOrdersPage(QueryResult query, int nFrom) {
        this.query = query;

        TradePosition position = new TradePosition();
        position.fundAccount = app.optionAccountInfo.info.account;
        position.tradePassword = app.optionAccountInfo.info.password;
        position.flag = nFrom;
        position.market = 0;

        OptionRequests.sendOptionPositionPacket(app.mTradeOptionNet, position);
    }


    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        // Only event type 5 for function 16/8 is handled. Other replies fall through silently.
        if (eventType == 5 && funcMainId == 16 && funcChildId == 8) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        view.onOrderPriceListResult(parseOrders((FieldTable) params), (FieldTable) params);
                    }
                    break;

                case 102:
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private List<EntrustInfo> parseOrders(FieldTable table) {
        List<EntrustInfo> datas = new ArrayList<>();
        int count = table.getRecordCount();
        // Unlike the other list parsers, this one logs no record count.
        for (int i = 0; i < count; i++) {
            table.seekRecord(i);
            EntrustInfo bean = new EntrustInfo();
            bean.fieldValues.clear();
            for (int field : query.ids) {
                bean.fieldValues.put(field, table.getFieldString(field).trim());
            }

            bean.contractName = table.getFieldString(737);
            bean.direction = table.getFieldInt(1032);
            bean.market = table.getFieldInt(22);
            bean.stockAccount = table.getFieldString(190);
            bean.quantity = table.getFieldString(212);
            // Keep only the integer part
            if (bean.quantity.contains(".")) {
                // A float parse followed by an int cast drops the fraction toward zero. For
                // example, "12.7" becomes "12" and "-3.5" becomes "-3".
                bean.quantity = "" + (int) Float.parseFloat(bean.quantity);
            } else {
                // A plain integer is re-rendered, so "007" becomes "7". An empty or non-numeric
                // string makes parseInt throw NumberFormatException, which is not caught here.
                bean.quantity = "" + Integer.parseInt(bean.quantity);
            }
            bean.contractCode = table.getFieldString(736);
            bean.orderNo = table.getFieldString(1752);
            bean.status = table.getFieldString(198);
            // Every parsed row is a held position.
            bean.hasPosition = true;

            bean.exchangeCode = table.getFieldString(210);
            bean.lastUpdate = table.getFieldString(1704);
            bean.coveredFlag = table.getFieldInt(1751);
            bean.note = table.getFieldString(1754);
            // Field 285 goes into costPrice here, whereas the deal list stores it as securityName.
            bean.costPrice = table.getFieldString(285);
            bean.settlementType = table.getFieldString(288);
            bean.typeName = table.getFieldString(1755);
            bean.optionType = table.getFieldString(287);
            bean.availableAmount = table.getFieldString(1801);
            bean.securityCode = table.getFieldString(192);
            bean.exchangeName = table.getFieldString(263);

            bean.displayName = TextUtils.isEmpty(bean.exchangeName) ? bean.securityName : bean.exchangeName;

            datas.add(bean);
        }
        return datas;
    }

    private String TAG = OptionOrderListHandler.class.getSimpleName();
}
