/*
 * Reports a fund conversion request's entrust result, or the error text when it fails.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface FundConvertCallback {
    void onResult(EntrustResult result);
    void onError(String errMsg);
}
