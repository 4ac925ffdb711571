/*
 * Declares a one-method listener that receives a loaded RzrqEntrustInfo, with no error path.
 */
package com.obnonia.wealth.trade.rzrqtrade.callback;

import com.obnonia.wealth.trade.rzrqtrade.model.RzrqEntrustInfo;

public interface RzrqAccountCallback {
    void onAccountLoaded(RzrqEntrustInfo info);
}
