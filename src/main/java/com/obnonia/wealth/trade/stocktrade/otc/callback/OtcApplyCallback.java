/*
 * Receives an apply request's entrust result, or a message to show the user.
 */
package com.obnonia.wealth.trade.stocktrade.otc.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface OtcApplyCallback {
    void onApplySubmitted(EntrustResult result);

    void showMessage(String message);
}
