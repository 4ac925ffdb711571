/*
 * Returns a trade query's entrust result, or an error string when the order query fails.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface TradeQueryCallback {

    void onResult(EntrustResult result);

    void onOrderError(String error);
}
