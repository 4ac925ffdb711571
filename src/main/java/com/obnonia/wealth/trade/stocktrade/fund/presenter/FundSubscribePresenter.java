/*
 * Submits a FundBean with StockTradeNet.sendFundOrder and reports the reply to a
 * FundOperateCallback, either as an EntrustResult or as an error message.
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
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundOperateCallback;

public class FundSubscribePresenter extends BaseEventSubscriber {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    private QlMobileApp app;
    private FundOperateCallback view;
    /**
     * A new EntrustResult replaces this on each success, so a result already passed to onResult is
     * not overwritten.
     */
    private EntrustResult result;

    public FundSubscribePresenter(FundOperateCallback view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    public void submitSubscribe(FundBean bean) {
        StockTradeNet.sendFundOrder(app.mTradeStockNet, app.stockAccountInfo, bean);
    }

    @Override
    public void dispatchEvent(int type, int code, int requestId, int userId, Object data) {
        // userId 0 with requestId 19 and type 2 selects this presenter's replies; success data
        // that is not a FieldTable produces no callback.
        if (type == 2 && requestId == 19 && userId == 0) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + userId + "]");
            switch (code) {
                case 100:
                    if (data instanceof FieldTable) {
                        parseResult((FieldTable) data);
                        view.onResult(result);
                    }
                    break;
                case 102:
                    // The error branch casts data to String without checking; a different type
                    // throws ClassCastException.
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
        // Only entrustNo (field 193) and field559 (field 559) are filled; other fields of the
        // result are left unset here.
        result = new EntrustResult();
        result.entrustNo = ft.getFieldString(193);
        result.field559 = ft.getFieldString(559);
    }
}
