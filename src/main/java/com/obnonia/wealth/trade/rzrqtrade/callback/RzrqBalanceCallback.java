/*
 * A two-method listener: one method receives an EntrustResult, the other an error message string.
 */
package com.obnonia.wealth.trade.rzrqtrade.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface RzrqBalanceCallback {
    void onBalanceLoaded(EntrustResult result);
    void onBalanceError(String msg);
}
