/*
 * Asks the trade server for a single status value and hands it to an IntValueCallback.
 * requestBindInfo sends the query over the shared trade connection of the app singleton, and
 * dispatchEvent later reacts only to event 8 replies typed 41/19. A success reply that is a
 * FieldTable yields field 1961 as an int for onValueChanged, and an error reply passes its message
 * to onBindInfoError.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.listener.IntValueCallback;

public class BindStatusHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private IntValueCallback listener;
    private static final String TAG = "j";

    public BindStatusHandler(IntValueCallback listener) {
        this.listener = listener;
    }

    public void requestBindInfo() {
        TradeRequests.sendPledgeInQuery(app.mTradeNewNet, app.newsAccountInfo);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {

        // Any other event or type pair falls through with no log line and no callback.
        if (event == 8 && msgMainID == 41 && msgChiID == 19) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result) {

                // success
                case 100:
                    if (data instanceof FieldTable) {
                        int status = ((FieldTable) data).getFieldInt(1961);
                        listener.onValueChanged(status);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    listener.onBindInfoError(msg);
                    break;
            }
        }
    }
}
