/*
 * Sends a credit order described by MarginOrderInfo and reports the outcome to a
 * RzrqCreditCallback. dispatchEvent reacts only to type 6, subType 7, function 40. Result 102
 * passes its String message to onCreditError without logging it. Result 100 with a FieldTable
 * becomes an EntrustResult for onCreditLoaded, and other results are ignored.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqCreditCallback;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;

public class RzrqEntrustPresenter extends BaseEventSubscriber {
    private static final String TAG = "f";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RzrqCreditCallback view;
    /**
     * Replaced on each successful reply, so the view receives the latest parse.
     */
    private EntrustResult entrustInfo;//提交委托结果

    public RzrqEntrustPresenter(RzrqCreditCallback view) {
        this.view = view;
    }


    public void sendEntrust(MarginOrderInfo info) {
        // Uses the shared margin connection and account from the QlMobileApp instance taken when
        // the presenter was created.
        MarginRequests.sendCreditQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, info);
    }
    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 40) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    String msg = (String) obj;
                    view.onCreditError(msg);
                    break;
                }
                case 100: {
                    if (obj instanceof FieldTable) {
                        parseEntrust((FieldTable) obj);
                        view.onCreditLoaded(entrustInfo);
                    }
                    break;
                }
            }
        }
    }

    private void parseEntrust(FieldTable obj) {
        FieldTable ft = obj;
        // Only the first record counts: field 559 becomes entrustNo and field 193 becomes message.
        ft.seekFirst();
        entrustInfo = new EntrustResult();
        entrustInfo.entrustNo = ft.getFieldString(559);
        entrustInfo.message = ft.getFieldString(193);
    }
}
