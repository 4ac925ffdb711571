/*
 * Loads two separately configured list protocols and submits orders, routing each reply to the
 * FieldTableUpdateCallback. Both protocol id pairs are read once in the constructor. The order ids
 * are set by submitOrder just before sending, so order replies are recognised only after a
 * submission. dispatchEvent checks the first protocol and the order ids in its first branch and
 * the second protocol only in the else branch. If the second config carries the same ids as the
 * first, its replies are handled as first-protocol data. Success callbacks fire only when the
 * reply data is a FieldTable.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.listener.FieldTableUpdateCallback;

public class DualProtocolLoader extends BaseEventSubscriber {

    private static final String TAG = "x";
    private QlMobileApp app = QlMobileApp.getInstance();
    private FieldTableUpdateCallback view;

    private int actionMainType;
    private int actionSubType;
    private int mainType;
    private int subType;
    private int secondMainType;
    private int secondSubType;

    public DualProtocolLoader(FieldTableUpdateCallback view, TableProtocolConfigBean firstConfig, TableProtocolConfigBean secondConfig) {
        this.view = view;
        // Only the today-protocol id pair of each config is used, and neither config is kept.
        mainType = firstConfig.getBase_config().getToday_protocol_id().getMaintype();
        subType = firstConfig.getBase_config().getToday_protocol_id().getChildtype();
        secondMainType = secondConfig.getBase_config().getToday_protocol_id().getMaintype();
        secondSubType = secondConfig.getBase_config().getToday_protocol_id().getChildtype();
    }

    public void requestFirstProtocol(){
        TradeRequests.sendListQuery(app.mTradeNewNet, app.newsAccountInfo, mainType, subType);
    }

    public void requestSecondProtocol(){
        TradeRequests.sendListQuery(app.mTradeNewNet, app.newsAccountInfo, secondMainType, secondSubType);
    }

    /**
     * A modify request on 0x23/0x12 is chosen only when qsdm is 106 and modifyFlag is nonzero;
     * otherwise a new order is sent on 0x23/0x01. The ids are recorded before sending so the reply
     * can be matched.
     */
    public void submitOrder(TradeOrder order) {
        if (app.qsdm == 106 && order.modifyFlag != 0) {
            actionMainType = 0x23;
            actionSubType = 0x12;
            TradeRequests.sendOrderModify(app.mTradeNewNet, app.newsAccountInfo, order);
        } else {
            actionMainType = 0x23;
            actionSubType = 0x01;
            TradeRequests.sendOrderNew(app.mTradeNewNet, app.newsAccountInfo, order);
        }
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8
                && ((msgMainID == mainType && msgChiID == subType)
                || (msgMainID == actionMainType && msgChiID == actionSubType))) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result){
                case 100:
                    if (data instanceof FieldTable) {
                        FieldTable ft = (FieldTable) data;
                        if (msgMainID == mainType && msgChiID == subType) {
                            view.onFirstProtocolData(ft);
                        } else if (msgMainID == actionMainType && msgChiID == actionSubType) {
                            // A successful order triggers onCancelOrderSuccess and carries no table.
                            view.onCancelOrderSuccess();
                        }
                    }
                    break;
                // Failures split by source: a first-protocol error goes to onError and an order
                // error goes to onCancelOrderFailed. In both cases data is treated as the String
                // message.
                case 102:
                    if (msgMainID == mainType && msgChiID == subType) {
                        String msg = (String) data;
                        view.onError(msg);
                        DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：" + "msg：" + msg);
                    } else if (msgMainID == actionMainType && msgChiID == actionSubType) {
                        String msg = (String) data;
                        view.onCancelOrderFailed(msg);
                        DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：" + "msg：" + msg);
                    }
                    break;
            }
        } else if (event == 8 && (msgMainID == secondMainType && msgChiID == secondSubType)) {
            // Second-protocol replies are not logged on arrival. Success passes the table to
            // onSecondProtocolData, and failure shares onError with the first protocol.
            switch (result){
                case 100:
                    if (data instanceof FieldTable) {
                        FieldTable ft = (FieldTable) data;
                        view.onSecondProtocolData(ft);
                    }
                    break;
                case 102:
                    String msg = (String) data;
                    view.onError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：" + "msg：" + msg);
                    break;
            }
        }
    }

}
