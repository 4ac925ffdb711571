/*
 * Sends a FundBean via StockTradeNet.sendFundRedeem and relays the reply to a FundBonusCallback. A
 * FieldTable success becomes a new EntrustResult for onResult, and an error becomes a message for
 * onError.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundBonusCallback;

public class FundTransferPresenter extends BaseEventSubscriber {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    private QlMobileApp app;
    private FundBonusCallback view;
    /**
     * Holds the last parsed result; it is null before any successful reply.
     */
    private EntrustResult result;

    public FundTransferPresenter(FundBonusCallback view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    /**
     * Only sends; the outcome reaches the callback through dispatchEvent, not as a return value.
     */
    public void submitTransfer(FundBean bean) {
        StockTradeNet.sendFundRedeem(app.mTradeStockNet, app.stockAccountInfo, bean);
    }

    @Override
    public void dispatchEvent(int type, int code, int requestId, int userId, Object data) {
        // type 2, requestId 19 and userId 2 identify this presenter's replies; codes other than
        // 100 and 102 are ignored.
        if (type == 2 && requestId == 19 && userId == 2) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + userId + "]");
            switch (code) {
                case 100:
                    if (data instanceof FieldTable) {
                        parseResult((FieldTable) data);
                        view.onResult(result);
                    }
                    break;
                case 102:
                    // Expects a String error message; other payload types throw
                    // ClassCastException.
                    String msg = (String) data;
                    view.onError(msg);
                    break;
            }
        }
    }

    /**
     * 解析返回结果
     */
    private void parseResult(FieldTable ft) {
        // Copies field 193 into entrustNo and field 559 into field559, both as strings.
        result = new EntrustResult();
        result.entrustNo = ft.getFieldString(193);
        result.field559 = ft.getFieldString(559);
    }
}
