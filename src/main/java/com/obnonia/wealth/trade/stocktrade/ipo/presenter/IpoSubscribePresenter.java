/*
 * Sends a subscription order and reports the outcome to an IpoOrderCallback. sendRequest chooses
 * the network and request by trade type. The reply comes back through dispatchEvent: on success, a
 * FieldTable fills result with the entrust number before onOrderSuccess, and on error the message
 * string is passed to onOrderFailed.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.ipo.callback.IpoOrderCallback;

public class IpoSubscribePresenter extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private static final String TAG = "a";

    private IpoOrderCallback view;
    /**
     * One EntrustResult is created per presenter and reused for every success, so the view
     * receives the same object each time with entrustNo overwritten.
     */
    private EntrustResult result;

    public IpoSubscribePresenter(IpoOrderCallback view) {
        this.view = view;
        result = new EntrustResult();
    }

    /**
     * 请求申购
     */
    public void sendRequest(StockInfo stock, int tradeType) {
        // Trade type 124 sends over mTradeRzrqNet with rzrqAccountInfo; any other value uses
        // mTradeStockNet with stockAccountInfo, and the stock is sent with the request either way.
        if (tradeType == 124) {
            MarginRequests.sendOrderBatchQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, stock);
        } else {

            StockTradeNet.sendStockMargin(app.mTradeStockNet, app.stockAccountInfo, stock);
        }
    }

    @Override
    public void dispatchEvent(int eventType, int status, int mainType, int subType, Object eventObject) {
        // Only events with eventType 2 or 6, mainType 3 and subType 91 are handled. Anything else
        // is ignored.
        if ((eventType == 2 || eventType == 6) && mainType == 3 && subType == 91) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType + "--->[" + status + "," + subType + "]");
            switch (status) {
                case 100:
                    // A status 100 payload that is not a FieldTable notifies the view of nothing.
                    if (eventObject instanceof FieldTable) {
                        parseResult((FieldTable) eventObject);
                        view.onOrderSuccess(result);
                    }
                    break;
                case 102:
                    // The error payload is cast to a String, logged, and forwarded to the view
                    // unchanged.
                    String str = (String) eventObject;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + str);
                    view.onOrderFailed(str);
                    break;
            }
        }
    }

    private void parseResult(FieldTable fieldTable) {
        result.entrustNo = fieldTable.getFieldString(559);
    }
}
