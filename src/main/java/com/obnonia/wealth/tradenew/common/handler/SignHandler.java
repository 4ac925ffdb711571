/*
 * Sends a StockInfo order request and reports the server's reply to a CapitalInfoCallback.
 * submitEncoded first rewrites the order's buySellFlag from the given flag string and then sends
 * it. dispatchEvent takes the event 8 reply typed 35/4. On success it builds a CapitalInfoBean
 * from three fields of the FieldTable and calls onCapitalInfoLoaded. On error it logs the message
 * and passes it to onCapitalInfoError.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.listener.CapitalInfoCallback;
import com.obnonia.wealth.trade.common.bean.StockInfo;

public class SignHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private static final String TAG = "l";
    private CapitalInfoBean info;
    private CapitalInfoCallback listener;

    public SignHandler(CapitalInfoCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 35 && msgChiID == 4) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");

            switch (result) {

                // success
                case 100:
                    if (data instanceof FieldTable) {
                        parseInfo((FieldTable) data);
                        listener.onCapitalInfoLoaded(this.info);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    listener.onCapitalInfoError(msg);
                    break;
            }
        }
    }


    public void submitEncoded(StockInfo orderBean, String bsFlag) {
        // The caller's StockInfo is changed in place: its buySellFlag becomes the string form of
        // what TradeDisplayUtils.getBuySellFlag returns for bsFlag.
        orderBean.buySellFlag = String.valueOf(TradeDisplayUtils.getBuySellFlag(bsFlag));
        TradeRequests.sendOrderQuery(app.mTradeNewNet, app.newsAccountInfo, orderBean);

    }

    private void parseInfo(FieldTable resTable) {
        // Only serialNo, contractNo and tradeTime are set, and the rest of the new bean stays as
        // constructed.
        info = new CapitalInfoBean();
        info.serialNo = resTable.getFieldString(212);
        info.contractNo = resTable.getFieldString(391);
        info.tradeTime = resTable.getFieldString(187);
    }
}
