/*
 * Submits a TradeOrder together with an int flag through sendOrderWithCount and reports the event
 * 8 reply typed 35/9 to a ProgressCallback. A success reply only signals onFinish, provided its
 * data is a FieldTable, and none of its fields are read. An error reply is logged and its message
 * passed to onCheckError.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.listener.ProgressCallback;

public class QueryHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private ProgressCallback listener;
    private static final String TAG = "m";

    public QueryHandler(ProgressCallback listener) {
        this.listener = listener;
    }

    public void submitQuery(TradeOrder order, int flag) {
        TradeRequests.sendOrderWithCount(app.mTradeNewNet, app.newsAccountInfo, order, flag);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 35 && msgChiID == 9) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");

            switch (result) {

                // success
                case 100:
                    // A success whose data is some other type is dropped, so onFinish is not
                    // called for it.
                    if (data instanceof FieldTable) {
                        listener.onFinish();
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    listener.onCheckError(msg);
                    break;
            }
        }
    }
}
