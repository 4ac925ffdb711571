/*
 * Queries margin data for one stock code and reports the reply to a RzrqQueryCallback.
 * dispatchEvent handles only type 6, subType 7, function 19. Result 102 sends its message to
 * onQueryError and logs it. Result 100 with a FieldTable is reduced to an RzrqEntrustInfo for
 * onQueryResult.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqQueryCallback;
import com.obnonia.wealth.trade.rzrqtrade.model.RzrqEntrustInfo;

public class RzrqContractPresenter extends BaseEventSubscriber {
    private static final String TAG = "b";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RzrqQueryCallback view;
    private RzrqEntrustInfo entrustInfo;

    public RzrqContractPresenter(RzrqQueryCallback view) {
        this.view = view;
    }


    public void queryContract(String stockCode) {
        // The code is sent with the app-wide margin connection and account; nothing is checked
        // here, so an empty or null code is passed on as it is.
        MarginRequests.sendStockQueryByCode(app.mTradeRzrqNet, app.rzrqAccountInfo, stockCode);
    }

    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 19) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    String msg = (String) obj;
                    view.onQueryError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                }
                case 100: {
                    if (obj instanceof FieldTable) {
                        parseContract((FieldTable) obj);
                        view.onQueryResult(entrustInfo);
                    }
                    break;
                }

            }
        }
    }

    private void parseContract(FieldTable obj) {
        FieldTable ft = obj;
        ft.seekFirst();
        // A fresh object for each reply, holding only entrustStatus from field 515 of the first
        // record; date, name and number stay null.
        entrustInfo = new RzrqEntrustInfo();
        entrustInfo.entrustStatus = ft.getFieldString(515);
    }
}
