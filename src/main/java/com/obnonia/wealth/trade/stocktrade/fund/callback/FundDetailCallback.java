/*
 * Hands back one fund's details as a FundBean, or an error message instead.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;

public interface FundDetailCallback {
    void onFundDetail(FundBean bean);
    void onError(String errMsg);
}
