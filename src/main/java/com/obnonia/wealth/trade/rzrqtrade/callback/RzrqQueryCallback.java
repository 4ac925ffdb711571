/*
 * A two-method listener: one method delivers an RzrqEntrustInfo result, the other an error string.
 */
package com.obnonia.wealth.trade.rzrqtrade.callback;

import com.obnonia.wealth.trade.rzrqtrade.model.RzrqEntrustInfo;

public interface RzrqQueryCallback {
    void onQueryResult(RzrqEntrustInfo info);
    void onQueryError(String err);
}
