/*
 * Reports a submission's status as an entrust result, or an error message on failure.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface SubmitCallback {

    void onStatusLoaded(EntrustResult result);

    void onStatusError(String errMsg);
}
