/*
 * query stores the field-id set and sends the request over the shared app's option trade
 * connection, using the account and password from its option account. The reply comes back through
 * the overridden dispatchEvent, which handles only events on net 5 with flag 16 and position 49
 * and turns each record of a record packet into one TradeOrder. Because parseList reads fieldIds,
 * query has to be called before a matching record packet is dispatched; error packets are logged
 * and the listener is not told.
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
import com.obnonia.wealth.trade.optiontrade.view.FundListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the option exercise order list (request 16/49) and hands the parsed orders, together with
 * the raw table, to the FundListListener.
 */
public class OptionExerciseOrderListHandler extends BaseEventSubscriber {

    private String tag = OptionExerciseOrderListHandler.class.getSimpleName();
    private QlMobileApp app;
    private QueryResult fieldIds;
    private FundListListener listener;

    public OptionExerciseOrderListHandler(FundListListener listener) {
        this.listener = listener;
        app = QlMobileApp.getInstance();
    }

    /**
     * 说明：发送查询请求
     */
    public void query(QueryResult ids) {
        // Replaced on each call, so a reply is parsed with the ids from the most recent query.
        fieldIds = ids;
        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        request.funcChildId = 49;
        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int netID, int what, int flag, int pktPos, Object result) {
        // The flag and position checks mirror the funcMainId and funcChildId set in query.
        if (netID != 5 || flag != 16 || pktPos != 49) {
            return;
        }
        DebugLog.logInfoWithTag(tag, "onEvent--->type:" + netID + "--->[" + what + "," + pktPos +
                "]");
        // 100: 记录包, 102: 错误
        switch (what) {
            case 100:
                // A record packet whose result is not a FieldTable is dropped without calling the
                // listener.
                if (result instanceof FieldTable) {
                    FieldTable table = (FieldTable) result;
                    listener.onFundListResult(parseList(table), table);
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
            // extras is cleared, then receives one trimmed string per requested id, keyed by field
            // id, alongside the fixed members set below.
            stockDeliveryItem.extras.clear();
            for (Integer id : fieldIds.ids) {
                String key = result.getFieldString(id).trim();
                stockDeliveryItem.extras.put(id, key);
            }
            stockDeliveryItem.code = result.getFieldString(737);
            // position, exchange and priority are read as ints; every other fixed member is kept
            // as the field's string.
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
        // Records keep the order of the table, one TradeOrder per record, so an empty table gives
        // an empty list.
        return list;
    }

}
