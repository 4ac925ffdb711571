/*
 * Reports a submission's outcome: an entrust result on success, or a failure message.
 */
package com.obnonia.wealth.trade.stocktrade.otc.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface OtcSubmitCallback {
    void onSubmitted(EntrustResult result);

    void onFailed(String message);
}
