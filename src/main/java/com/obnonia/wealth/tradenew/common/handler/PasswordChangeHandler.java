/*
 * Submits a ValueItem through TradeRequests.sendPaymentQuery on the app's shared trade connection.
 * It reports the outcome of the event 8 reply typed 146/30 to a MessageCallback: onSuccess on
 * result 100, or onError with the message on result 102, which is also logged.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.ValueItem;
import com.obnonia.wealth.tradenew.common.listener.MessageCallback;

/**
 * Sends the password change (146/30). The success reply is not parsed; the listener is only told
 * that it succeeded.
 */
public class PasswordChangeHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private MessageCallback listener;
    private static final String TAG = "k";

    public PasswordChangeHandler(MessageCallback listener) {
        this.listener = listener;
    }

    /**
     * Only sends the request; the listener is called later from dispatchEvent.
     */
    public void submitRequest(ValueItem valueItem) {
        TradeRequests.sendPaymentQuery(app.mTradeNewNet, app.newsAccountInfo, valueItem);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 146 && msgChiID == 30) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");

            // Result codes other than 100 and 102 produce no callback, and the 102 case assumes
            // data is the message string.
            switch (result) {
                // error
                case 102:
                    String msg = (String) data;
                    listener.onError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                // success
                case 100:
                    listener.onSuccess();
                    break;

            }
        }


    }
}
