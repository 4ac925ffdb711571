/*
 * Sends a market switch query built from a market byte and an open flag. The QueryCondition reply
 * of event 4 goes to the ItemCallback with descending set from the result code: false for 100 and
 * true for 101.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.QueryCondition;
import com.obnonia.wealth.hq.callback.ItemCallback;

/**
 * 查询市场开关状态
 */

public class SwitchHandler extends BaseEventSubscriber {
    private static final String TAG = "c";
    private QlMobileApp app = QlMobileApp.getInstance();
    private ItemCallback view;

    public SwitchHandler(ItemCallback callback){
        this.view = callback;
    }

    public void sendSwitchState(byte market, boolean isOpen){
        QueryCondition condition = new QueryCondition();
        condition.market = market;
        // true maps to subType 1 and false to subType 0.
        condition.subType = isOpen ? (byte) 1 : (byte) 0;
        QuoteRequestSender.sendBaseQuery(app.mHqNet,condition);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 4 && category == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            switch (result) {
                case 100:
                    // The flag is set on the reply object itself before the callback, replacing
                    // whatever value it carried.
                    if (event instanceof QueryCondition) {
                        ((QueryCondition)event).descending = false;
                        view.onDataLoaded((QueryCondition)event);
                    }
                    break;
                case 101:
                    // Same as above, but the 101 reply is marked descending true.
                    if (event instanceof QueryCondition) {
                        ((QueryCondition)event).descending = true;
                        view.onDataLoaded((QueryCondition)event);
                    }
                    break;
                // Other result codes are ignored.
                default:
                    break;
            }
        }

    }
}
