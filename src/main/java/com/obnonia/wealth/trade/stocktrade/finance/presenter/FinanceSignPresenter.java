/*
 * Sends a finance sign order and reports the reply to a FinanceSignView. A FieldTable success
 * becomes an EntrustResult that carries only the serial number from field 653. An error code
 * passes its message text to onOrderError.
 */
package com.obnonia.wealth.trade.stocktrade.finance.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.finance.view.FinanceSignView;

public class FinanceSignPresenter extends BaseEventSubscriber {

    private static final String TAG = "a";

    private FinanceSignView view;
    private QlMobileApp app;
    /**
     * Replaced with a new object on every successful reply, so a result already handed to the view
     * is not changed later.
     */
    private EntrustResult contract;

    public FinanceSignPresenter(FinanceSignView view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    public void requestSign(FinanceOrder order) {
        StockTradeNet.sendFinanceOrder(app.mTradeStockNet, app.stockAccountInfo, order);
    }

    @Override
    public void dispatchEvent(int type, int code, int requestId, int userId, Object data) {
        // Matches type 2, requestId 20 and userId 33, which keeps these replies apart from
        // FinanceQueryPresenter's userId 37 on the same requestId.
        if (type == 2 && requestId == 20 && userId == 33) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + userId + "]");
            switch (code) {
                case 100:           //交易成功
                    if (data instanceof FieldTable) {
                        parseContract((FieldTable) data);
                        view.onSignSuccess(contract);
                    }
                    break;
                case 102:       //交易错误
                    String msg = (String) data;
                    view.onOrderError(msg);
                    DebugLog.logErrorWithTag(TAG, "msg" + msg);
                    break;
            }
        }
    }

    /**
     * 解析流水号
     */
    private void parseContract(FieldTable ft) {
        contract = new EntrustResult();
        contract.serialNo = ft.getFieldString(653);
    }
}
