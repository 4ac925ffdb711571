/*
 * Sends the 41/17 request through TradeRequests, and when dispatchEvent later sees the matching
 * reply it builds a new AuthInfo from fields 1961, 1969 and 1968 and passes it to the listener. An
 * error reply passes its message on instead. The request and the reply arrive through separate
 * calls, so the info field holds something only after a success reply has been parsed.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.AuthInfo;
import com.obnonia.wealth.tradenew.common.listener.AuthInfoCallback;

/**
 * Sends a verification code (41/17) and reports status, message and serial number as an AuthInfo.
 */
public class VerifyCodeSender extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private static String TAG = "q";
    /**
     * Null until the first success reply arrives; each later success reply replaces it.
     */
    private AuthInfo info;
    private AuthInfoCallback listener;

    public VerifyCodeSender(AuthInfoCallback listener) {
        this.listener = listener;
    }

    public void requestData(int verifyType, String contact, boolean toPhone) {
        TradeRequests.sendQueryWithFlag(app.mTradeNewNet, app.newsAccountInfo, verifyType, contact, toPhone);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        // Only main type 41, child type 17 is handled. Unlike the other handlers, nothing is
        // logged on entry.
        if (event == 8 && msgMainID == 41 && msgChiID == 17) {
            switch (result) {
                // success
                case 100:
                    // A success reply whose data is not a FieldTable is dropped, and the listener
                    // is not called.
                    if (data instanceof FieldTable) {
                        parseInfo((FieldTable) data);
                        listener.onAuthInfoLoaded(this.info);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    listener.onError(msg);
                    break;
            }

        }
    }

    private void parseInfo(FieldTable resTable) {
        // A new object each time, so a listener that kept an earlier AuthInfo still holds that
        // reply's values.
        info = new AuthInfo();
        info.status = resTable.getFieldString(1961);
        info.remainingCount = resTable.getFieldString(1969);
        info.sessionId = resTable.getFieldString(1968);
    }
}
