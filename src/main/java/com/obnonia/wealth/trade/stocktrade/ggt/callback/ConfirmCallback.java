/*
 * Reports the outcome of a detail request: an entrust result, or an error string.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface ConfirmCallback {

    void onDetailLoaded(EntrustResult result);

    void onDetailError(String error);
}
