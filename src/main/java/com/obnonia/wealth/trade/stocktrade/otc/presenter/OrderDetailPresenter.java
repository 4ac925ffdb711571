/*
 * Sends a stock info check for an order and reports the outcome to an OtcSubmitCallback. Unlike
 * the list presenters, failures reach the view here: a 102 result passes its message to onFailed.
 * A 100 result with a table passes an EntrustResult to onSubmitted. The send in requestDetail and
 * the reply in dispatchEvent are separate steps, joined only by the event codes.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcSubmitCallback;

public class OrderDetailPresenter extends BaseEventSubscriber {
    private final static String TAG = "d";
    private QlMobileApp app;
    private OtcSubmitCallback view;

    public OrderDetailPresenter(OtcSubmitCallback submitCallback) {
        app = QlMobileApp.getInstance();
        view = submitCallback;
    }

    /**
     * Returns at once, and the outcome arrives later through dispatchEvent.
     */
    public void requestDetail(StockInfo info) {
        StockTradeNet.sendStockInfoCheck(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object o) {
        // subType 7 separates this reply from other OTC replies that share type 2 and mainType 96.
        if (type != 2 || mainType != 96 || subType != 7) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
        // Each matching reply calls at most one view method. It calls none when the result is
        // another code or the success payload is not a FieldTable.
        switch (result) {
            case 102:
                String message = (String) o;
                view.onFailed(message);
                break;
            case 100:
                if (o instanceof FieldTable) {
                    view.onSubmitted(parseDetail((FieldTable) o));
                }
                break;
        }
    }

    /**
     * Only field 193 is read, into entrustNo. The other EntrustResult fields keep their defaults.
     */
    private EntrustResult parseDetail(FieldTable table) {
        EntrustResult result = new EntrustResult();
        result.entrustNo = table.getFieldString(193);
        return result;
    }
}
