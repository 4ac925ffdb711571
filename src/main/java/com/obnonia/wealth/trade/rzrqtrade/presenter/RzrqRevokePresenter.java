/*
 * Sends a request for a StockInfo through MarginRequests.sendFundFlowQuery and reports replies to
 * a RzrqAssetCallback. dispatchEvent handles only type 6, subType 7, function 51. Result 102 sends
 * its message to onAssetError and logs it. Result 100 with a FieldTable becomes an EntrustResult
 * for onAssetLoaded, and anything else is ignored.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqAssetCallback;

public class RzrqRevokePresenter extends BaseEventSubscriber {
    private static final String TAG = "g";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RzrqAssetCallback view;
    private EntrustResult revokeInfo;

    public RzrqRevokePresenter(RzrqAssetCallback view) {
        this.view = view;
    }


    public void revokeOrder(StockInfo info) {
        // Unlike the order and submit presenters, info.account is not filled here; the StockInfo
        // is passed on as received.
        MarginRequests.sendFundFlowQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 51) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    String msg = (String) obj;
                    view.onAssetError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                }
                case 100: {
                    // A payload that is not a FieldTable on result 100 produces no callback at
                    // all.
                    if (obj instanceof FieldTable) {
                        parseRevoke((FieldTable) obj);
                        view.onAssetLoaded(revokeInfo);
                    }
                    break;
                }
            }
        }
    }

    private void parseRevoke(FieldTable obj) {
        revokeInfo = new EntrustResult();
        FieldTable ft = obj;
        // entrustNo comes from field 559 and message from field 193 of the first record.
        ft.seekFirst();
        revokeInfo.entrustNo = ft.getFieldString(559);
        revokeInfo.message = ft.getFieldString(193);
    }
}
