/*
 * Answers an account request at once from app state, without a network call: requestAccount reads
 * queryDetail from the shared stock account info and passes it straight to the callback's
 * onOrderResult.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.trade.stocktrade.fund.callback.BonusOrderCallback;

public class FundAccountPresenter {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    private QlMobileApp app;
    private BonusOrderCallback view;

    public FundAccountPresenter(BonusOrderCallback view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    public void requestAccount() {
        // Whatever queryDetail holds at call time, including null, is forwarded without a check.
        TradeQueryData.QueryDetail detail = app.stockAccountInfo.queryDetail;
        view.onOrderResult(detail);
    }

}
