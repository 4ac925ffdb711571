/*
 * query saves the field-id set and sends the request with the shared app's option account
 * credentials. The reply arrives through the overridden dispatchEvent, which only handles events
 * on net 5 with flag 16 and position 50. Each record of a record packet becomes one TradeOrder,
 * with fieldIds deciding which fields go into extras, so query must be called before a matching
 * packet is dispatched. Error packets are logged and the listener is not called.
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
import com.obnonia.wealth.trade.optiontrade.view.HistoryListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the option settlement list (request 16/50) and passes the parsed records plus the raw
 * table to the HistoryListListener. Parsing matches OptionExerciseOrderListHandler field by
 * field.
 */
public class OptionSettleListHandler extends BaseEventSubscriber {

    private String tag = OptionSettleListHandler.class.getSimpleName();
    private HistoryListListener listener;
    private QlMobileApp app;
    private QueryResult fieldIds;

    public OptionSettleListHandler(HistoryListListener listener) {
        this.listener = listener;
        app = QlMobileApp.getInstance();
    }

    /**
     * 说明：发送查询请求
     */
    public void query(QueryResult ids) {
        // A later query replaces these ids, and the next reply is parsed with them.
        fieldIds = ids;
        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        request.funcChildId = 50;
        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);

    }

    @Override
    public void dispatchEvent(int netID, int what, int flag, int pktPos, Object result) {
        // 16 and 50 match funcMainId and funcChildId in query; events for other requests return
        // here.
        if (netID != 5 || flag != 16 || pktPos != 50) {
            return;
        }
        DebugLog.logInfoWithTag(tag, "onEvent--->type:" + netID + "--->[" + what + "," + pktPos +
                "]");
        // 100: 记录包, 102: 错误
        switch (what) {
            case 100:
                // A record packet whose result is not a FieldTable is dropped without notifying
                // the listener.
                if (result instanceof FieldTable) {
                    FieldTable table = (FieldTable) result;
                    listener.onHistoryListResult(parseList(table), table);
                }
                break;
            case 102:
                String msg = (String) result;
                DebugLog.logInfoWithTag(tag, "MSG_RET_ERROR：msg：" + msg);
                break;
            default:
                break;
        }
    }

    /**
     * 说明：解析数据
     */
    private List<TradeOrder> parseList(FieldTable result) {

        List<TradeOrder> list = new ArrayList<>();
        //1.获取记录数量
        int num = result.getRecordCount();
        DebugLog.logErrorWithTag(tag, "num:" + num);
        //2.解析数据包
        for (int i = 0; i < num; i++) {
            result.seekRecord(i);
            TradeOrder stockDeliveryItem = new TradeOrder();
            // extras is cleared, then filled with one trimmed string per requested id, keyed by
            // that id.
            stockDeliveryItem.extras.clear();
            for (Integer id : fieldIds.ids) {
                String key = result.getFieldString(id).trim();
                stockDeliveryItem.extras.put(id, key);
            }
            stockDeliveryItem.code = result.getFieldString(737);
            // Only position, exchange and priority are read as ints; the other fixed members keep
            // the field string.
            stockDeliveryItem.position = result.getFieldInt(1032);
            stockDeliveryItem.exchange = result.getFieldInt(22);
            stockDeliveryItem.subtitle = result.getFieldString(190);
            stockDeliveryItem.time = result.getFieldString(212);
            stockDeliveryItem.currency = result.getFieldString(193);
            stockDeliveryItem.price = result.getFieldString(360);
            stockDeliveryItem.hint = result.getFieldString(736);
            stockDeliveryItem.name = result.getFieldString(185);
            stockDeliveryItem.amount = result.getFieldString(237);
            stockDeliveryItem.priority = result.getFieldInt(219);
            stockDeliveryItem.note = result.getFieldString(220);
            stockDeliveryItem.market = result.getFieldString(242);
            stockDeliveryItem.date = result.getFieldString(238);
            stockDeliveryItem.volume = result.getFieldString(1761);
            stockDeliveryItem.orderId = result.getFieldString(1534);
            stockDeliveryItem.orderStatus = result.getFieldString(1766);
            stockDeliveryItem.market = result.getFieldString(242);
            //3.添加到集合中
            list.add(stockDeliveryItem);
        }
        // The list follows the table's record order; zero records give an empty list.
        return list;
    }
}
