/*
 * Sends a margin position query over the app-wide margin connection and account, and turns
 * matching replies into an RzrqEntrustInfo for the view. dispatchEvent acts only on type 6,
 * subType 7, function 4. Result 100 with a FieldTable is parsed and passed to onAccountLoaded.
 * Result 102 is only logged, and the view hears nothing of it.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqAccountCallback;
import com.obnonia.wealth.trade.rzrqtrade.model.RzrqEntrustInfo;

public class RzrqAccountPresenter extends BaseEventSubscriber {
    private static final String TAG = "a";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RzrqAccountCallback view;
    /**
     * Rebuilt on every successful parse, so the view gets a new object each time.
     */
    private RzrqEntrustInfo entrustInfo;

    public RzrqAccountPresenter(RzrqAccountCallback view) {
        this.view = view;
    }


    public void queryAccountInfo() {
        MarginRequests.sendPositionQuery(app.mTradeRzrqNet, app.rzrqAccountInfo);
    }

    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 4) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    // obj must be a String for result 102, or this cast throws.
                    String msg = (String) obj;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                }
                case 100: {
                    if (obj instanceof FieldTable) {
                        parseAccountInfo((FieldTable) obj);
                        view.onAccountLoaded(entrustInfo);
                    }
                    break;
                }
            }
        }
    }

    private void parseAccountInfo(FieldTable obj) {
        FieldTable ft = obj;
        // Only the first record is read, and entrustStatus stays null.
        ft.seekFirst();
        entrustInfo = new RzrqEntrustInfo();
        entrustInfo.entrustDate = ft.getFieldString(463);
        entrustInfo.entrustName = ft.getFieldString(471);
        entrustInfo.entrustNo = ft.getFieldString(465);
    }
}
