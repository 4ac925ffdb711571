/*
 * Looks up one option contract by code and market and delivers it to an OptionInfoListener as a
 * HoldingInfo. sendQuery builds an OptionOrder from the stored account and sends it. When the
 * success reply for eventId 5, funcMainId 16, funcChildId 1 arrives, parseQueryResult maps the
 * first record's fields onto the bean. Other events are ignored, and a 102 reply is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.HoldingInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OptionInfoListener;

public class OrderQueryModel extends BaseEventSubscriber {

    private String tag = OrderQueryModel.class.getSimpleName();

    private OptionInfoListener listener;

    private QlMobileApp app = QlMobileApp.getInstance();

    public OrderQueryModel(OptionInfoListener listener) {
        this.listener = listener;
    }

    public void sendQuery(String code, int market) {
        // Only account, contract code and market are set on the order. No password is added,
        // unlike the models that copy both credentials.
        OptionOrder order = new OptionOrder();
        order.fundAccount = app.optionAccountInfo.info.account;
        order.contractCode = code;
        order.market = market;
        DebugLog.logInfoWithTag(tag, order.toString());

        OptionRequests.sendOptionOrderPacket(app.mTradeOptionNet, order);
    }

    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 16 && funcChildId == 1) {
            DebugLog.logInfoWithTag(tag, "onEvent--->type:" + eventId + "--->[" + eventCode + "," + funcChildId + "]");
            switch (eventCode) {
                default:
                    break;
                case 102:
                    String msg = (String) o;
                    DebugLog.logInfoWithTag(tag, "MSG_RET_ERROR：msg：" + msg);
                    break;
                case 100:
                    if (o instanceof FieldTable) {
                        // The table is parsed before the callback and also passed to it, so the
                        // listener can read fields the bean does not hold.
                        listener.onOptionInfoLoaded(parseQueryResult((FieldTable) o), (FieldTable) o);
                    }
                    break;
            }
        }
    }

    private HoldingInfo parseQueryResult(FieldTable ft) {
        // Only the first record is read; any later records in the table are ignored.
        ft.seekFirst();

        // Field types follow the bean: strike price, margin and similar values stay text, while
        // adjustFlag, sellPrice, market and count are read as int.
        HoldingInfo info = new HoldingInfo();
        info.contractName = ft.getFieldString(737);
        info.contractCode = ft.getFieldString(736);
        info.underlyingCode = ft.getFieldString(183);
        info.marketName = ft.getFieldString(184);
        info.market = ft.getFieldInt(22);
        info.optionType = ft.getFieldString(347);
        info.exercisePrice = ft.getFieldString(1706);
        info.adjustFlag = ft.getFieldInt(321);
        info.sellPrice = ft.getFieldInt(1701);
        info.exerciseDate = ft.getFieldString(1704);
        info.expireDate = ft.getFieldString(1705);
        info.count = ft.getFieldInt(317);
        info.status = ft.getFieldString(1714);
        info.margin = ft.getFieldString(1710);
        info.premium = ft.getFieldString(1711);
        info.frozen = ft.getFieldString(1712);
        info.settled = ft.getFieldString(1713);

        return info;
    }
}
