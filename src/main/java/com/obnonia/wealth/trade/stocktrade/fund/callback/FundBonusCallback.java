/*
 * Reports the outcome of a bonus setting request: an entrust result, or an error message.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

/**
 * 分红设置
 */

public interface FundBonusCallback {

    void onResult(EntrustResult result);
    void onError(String errMsg);

}
