/*
 * Fetches the 16/57 record list for the option account and hands the parsed OptionDeliveryItem
 * list, plus the raw table, to an OrderRefreshListener. query remembers which field ids to copy
 * and sends the request with the shared app's account and password. dispatchEvent then parses the
 * matching record packet, so query must run before that packet is dispatched, since parsing reads
 * the stored ids.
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
import com.obnonia.wealth.trade.optiontrade.view.OrderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OptionDeliveryListHandler extends BaseEventSubscriber {

    private String tag = OptionDeliveryListHandler.class.getSimpleName();
    private OrderRefreshListener listener;
    private QlMobileApp app;
    private QueryResult fieldIds;

    public OptionDeliveryListHandler(OrderRefreshListener listener) {
        this.listener = listener;
        app = QlMobileApp.getInstance();
    }

    /**
     * 说明：发送查询请求
     */
    public void query(QueryResult result) {
        // Read later by parseList when the reply arrives; a new query replaces it, so replies are
        // parsed with the ids from the latest call.
        this.fieldIds = result;
        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        request.funcChildId = 57;
        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int netID, int what, int flag, int pktPos, Object result) {
        // Events are handled only on net 5 with flag 16 and position 57, the ids query sends.
        if (netID != 5 || flag != 16 || pktPos != 57) {
            return;
        }
        DebugLog.logInfoWithTag(tag, "onEvent--->type:" + netID + "--->[" + what + "," + pktPos +
                "]");
        // 100: 记录包, 102: 错误
        switch (what) {
            case 100:
                if (result instanceof FieldTable) {
                    FieldTable table = (FieldTable) result;
                    listener.onOrderListRefreshed(parseList(table), table);
                }
                break;
            // Errors are only logged; the listener is not called and the subscription is left
            // unchanged.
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
    private List<OptionDeliveryItem> parseList(FieldTable result) {

        List<OptionDeliveryItem> list = new ArrayList<>();
        //1.获取记录数量
        int num = result.getRecordCount();
        DebugLog.logErrorWithTag(tag, "num:" + num);
        //2.解析数据包
        for (int i = 0; i < num; i++) {
            result.seekRecord(i);
            OptionDeliveryItem stockDeliveryItem = new OptionDeliveryItem();
            // values gets one trimmed string per id in fieldIds.ids, keyed by that id, so which
            // columns appear is set by the caller of query.
            stockDeliveryItem.values.clear();
            for (Integer id : fieldIds.ids) {
                String key = result.getFieldString(id).trim();
                stockDeliveryItem.values.put(id, key);
            }
            // These members are filled from a fixed set of fields regardless of fieldIds; market
            // is the only one read as an int.
            stockDeliveryItem.code = result.getFieldString(183);
            stockDeliveryItem.name = result.getFieldString(184);
            stockDeliveryItem.market = result.getFieldInt(22);
            stockDeliveryItem.detail = result.getFieldString(24);
            stockDeliveryItem.stockholderAccount = result.getFieldString(190);
            stockDeliveryItem.time = result.getFieldString(212);
            stockDeliveryItem.remark = result.getFieldString(1792);
            //3.添加到集合中
            list.add(stockDeliveryItem);
        }

        return list;
    }

}
