/*
 * Submits a multi-field margin request built from reqParams and a stock, and reports replies to a
 * RzrqDebtCallback. dispatchEvent keeps only events of type 6, subType 7, function 56. Result 102
 * passes its message to onAssetError and logs it. Result 100 with a FieldTable is parsed into an
 * EntrustResult for onDebtLoaded, and any other result is dropped.
 */
package com.obnonia.wealth.trade.rzrqtrade.presenter;

import android.util.SparseArray;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.rzrqtrade.callback.RzrqDebtCallback;

public class RzrqBatchPresenter extends BaseEventSubscriber {
    private static final String TAG = "h";
    private QlMobileApp app=QlMobileApp.getInstance();
    private RzrqDebtCallback view;
    private EntrustResult batchInfo;

    public RzrqBatchPresenter(RzrqDebtCallback view) {
        this.view = view;
    }


    /**
     * reqParams and stock go to MarginRequests as given, together with the shared margin
     * connection and account from QlMobileApp.
     */
    public void queryBatch(SparseArray<String> reqParams, StockInfo stock) {
        MarginRequests.sendMultiFieldQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, reqParams, stock);
    }

    @Override
    public void dispatchEvent(int type, int result, int subType, int function, Object obj) {
        if (type == 6 && subType == 7 && function == 56) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + function + "]");
            switch (result) {
                case 102: {
                    String msg = (String) obj;
                    view.onAssetError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
                }
                case 100: {
                    // A result-100 payload that is not a FieldTable is ignored without any
                    // callback.
                    if (obj instanceof FieldTable) {
                        parseBatch((FieldTable) obj);
                        view.onDebtLoaded(batchInfo);
                    }
                    break;
                }
            }
        }
    }

    private void parseBatch(FieldTable obj) {
        batchInfo = new EntrustResult();
        FieldTable ft = obj;
        // Reads fields 559 and 193 of the first record into entrustNo and message.
        ft.seekFirst();
        batchInfo.entrustNo = ft.getFieldString(559);
        batchInfo.message = ft.getFieldString(193);
    }
}
