/*
 * Sends a stock info detail request for an order and reports the result to an OtcApplyCallback. An
 * error result shows its message through showMessage. A success with a table yields an
 * EntrustResult in which serialNo is the only field set. requestOrders only sends; dispatchEvent
 * handles the reply when it arrives.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcApplyCallback;

public class OrderQueryPresenter extends BaseEventSubscriber {
    private final static String TAG = "c";
    private QlMobileApp app;
    private OtcApplyCallback view;

    public OrderQueryPresenter(OtcApplyCallback applyCallback) {
        app = QlMobileApp.getInstance();
        view = applyCallback;
    }

    public void requestOrders(StockInfo info) {
        StockTradeNet.sendStockInfoDetail(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object o) {
        // Only events with type 2, mainType 96 and subType 0 belong to this query. Other presenters
        // use the same filter with a different subType.
        if (type != 2 || mainType != 96 || subType != 0) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
        // Errors are shown to the user here rather than only logged, and success goes to
        // onApplySubmitted. Results other than 102 and 100 are ignored.
        switch (result) {
            case 102:
                String message = (String) o;
                view.showMessage(message);
                break;
            case 100:
                if (o instanceof FieldTable) {
                    view.onApplySubmitted(parseResult((FieldTable) o));
                }
                break;
        }
    }

    /**
     * Reads only field 256, into serialNo, and every other EntrustResult field keeps its default.
     */
    private EntrustResult parseResult(FieldTable table) {
        EntrustResult result = new EntrustResult();
        result.serialNo = table.getFieldString(256);
        return result;
    }
}
