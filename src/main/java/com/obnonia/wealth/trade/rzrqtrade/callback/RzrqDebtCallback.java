/*
 * A two-method listener: one method receives an EntrustResult, the other an error message.
 */
package com.obnonia.wealth.trade.rzrqtrade.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface RzrqDebtCallback {
    void onDebtLoaded(EntrustResult result);
    void onAssetError(String msg);
}
