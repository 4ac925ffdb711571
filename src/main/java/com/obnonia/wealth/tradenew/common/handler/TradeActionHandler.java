/*
 * Sends one of several order requests for a TradeOrder and reports the reply to a
 * ValuePairCallback. Each submit method writes the converted bsFlag onto the order and picks a
 * request kind from app.qsdm, the order's subType or its market. It also records the reply type it
 * expects in mainType and childType, and dispatchEvent accepts only event 8 replies with that
 * pair. A success FieldTable becomes a ValuePair of fields 193 and 196, and an error message goes
 * to onValuePairError. Because the pair is shared, each submit replaces the pair the previous one
 * set.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.bean.ValuePair;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.listener.ValuePairCallback;

public class TradeActionHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private ValuePairCallback listener;
    private static final String TAG = "r";
    private ValuePair info;
    // type pair of the pending request; only responses with this pair are handled
    private int mainType;
    private int childType;

    public TradeActionHandler(ValuePairCallback listener) {
        this.listener = listener;
    }

    public void submitBuy(TradeOrder orderBean, String bsFlag) {
        orderBean.bsFlag = TradeDisplayUtils.getBuySellFlag(bsFlag);
        // For qsdm 106 a non-zero subType switches to the 35/17 request; every other case, subType
        // 0 included, uses 35/0.
        if (app.qsdm == 106 && orderBean.subType != 0) {
            mainType = 35;
            childType = 17;
            TradeRequests.sendBondSubscribeQuery(app.mTradeNewNet, app.newsAccountInfo, orderBean);
        } else {
            mainType = 35;
            childType = 0;
            TradeRequests.sendOrderCancel(app.mTradeNewNet, app.newsAccountInfo, orderBean);
        }

    }

    public void submitModify(TradeOrder orderBean, String bsFlag) {
        mainType = 35;
        childType = 7;
        orderBean.bsFlag = TradeDisplayUtils.getBuySellFlag(bsFlag);
        TradeRequests.sendOrderFee(app.mTradeNewNet, app.newsAccountInfo, orderBean);
    }

    public void submitSell(TradeOrder orderBean, String bsFlag) {
        orderBean.bsFlag = TradeDisplayUtils.getBuySellFlag(bsFlag);
        // Same rule as submitBuy: qsdm 106 with a non-zero subType expects 35/19, and anything
        // else expects 35/2.
        if (app.qsdm == 106 && orderBean.subType != 0) {
            mainType = 35;
            childType = 19;
            TradeRequests.sendOrderDetail(app.mTradeNewNet, app.newsAccountInfo, orderBean);

        } else {
            mainType = 35;
            childType = 2;
            TradeRequests.sendOrderStatus(app.mTradeNewNet, app.newsAccountInfo, orderBean);
        }
    }


    public void submitRevoke(TradeOrder orderBean, String bsFlag) {
        orderBean.bsFlag = TradeDisplayUtils.getBuySellFlag(bsFlag);
        // Markets 12 and 128 expect 41/0, and markets 3 and 4 expect 3/0. For any other market
        // nothing is sent and the previous pair stays in place, although the order's bsFlag has
        // already been changed.
        if (orderBean.market == 12 || orderBean.market == 128) {
            mainType = 41;
            childType = 0;
            TradeRequests.sendPledgeDebtQuery(app.mTradeNewNet, app.newsAccountInfo, orderBean);
        } else if (orderBean.market == 3 || orderBean.market == 4) {
            mainType = 3;
            childType = 0;
            TradeRequests.sendPledgeInfoQuery(app.mTradeNewNet, app.newsAccountInfo, orderBean);
        }
    }

    public void submitTransfer(TradeOrder orderBean, String bsFlag) {
        mainType = 35;
        childType = 26;
        orderBean.bsFlag = TradeDisplayUtils.getBuySellFlag(bsFlag);
        TradeRequests.sendIpoResultSubmit(app.mTradeNewNet, app.newsAccountInfo, orderBean);
    }


    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        // Until a submit method has run, both fields are 0, so the filter then matches replies
        // typed 0/0.
        if (event == 8 && msgMainID == mainType && msgChiID == childType) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");

            switch (result) {

                // success
                case 100:
                    if (data instanceof FieldTable) {
                        parseInfo((FieldTable) data);
                        listener.onValuePairLoaded(this.info);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    listener.onValuePairError(msg);
                    break;
            }
        }


    }

    private void parseInfo(FieldTable resTable) {
        info = new ValuePair();
        info.value = resTable.getFieldString(193);
        info.name = resTable.getFieldString(196);
    }
}
