/*
 * Sends an entrust request for a StockInfo plus an explicit stock code and reports replies to a
 * RzrqBalanceCallback. dispatchEvent handles only type 6, subType 7, function 21. Result 102
 * passes its message to onBalanceError and logs it. Result 100 with a FieldTable yields an
 * EntrustResult for onBalanceLoaded.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqBalanceCallback;

public class RzrqSubmitPresenter extends BaseEventSubscriber {
    private static final String TAG = "d";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RzrqBalanceCallback view;
    private EntrustResult submitInfo;

    public RzrqSubmitPresenter(RzrqBalanceCallback view) {
        this.view = view;
    }


    public void submitOrderWithCode(StockInfo info, String stockCode) {
        // info.account is set from the shareholder account for info.market before the send,
        // changing the caller's object.
        info.account = app.rzrqAccountInfo.getShareholderAccount(info.market);
        MarginRequests.sendEntrustQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, info, stockCode);
    }

    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 21) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    // obj is cast to String for result 102, so any other type would throw here.
                    String msg = (String) obj;
                    view.onBalanceError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                }
                case 100: {
                    if (obj instanceof FieldTable) {
                        parseSubmitResult((FieldTable) obj);
                        view.onBalanceLoaded(submitInfo);
                    }
                    break;
                }
            }
        }
    }

    private void parseSubmitResult(FieldTable obj) {
        submitInfo = new EntrustResult();
        FieldTable ft = obj;
        // Only contractNo is filled, from field 193 of the first record; entrustNo and message are
        // not assigned here.
        ft.seekFirst();
        submitInfo.contractNo = ft.getFieldString(193);
    }
}
