/*
 * Reports a fund operation's entrust result, or the error text when the request fails.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface FundOperateCallback {

    void onResult(EntrustResult result);
    void onError(String errMsg);
}
