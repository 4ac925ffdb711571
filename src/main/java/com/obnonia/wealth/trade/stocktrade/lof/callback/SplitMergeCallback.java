/*
 * Reports a split or merge order as an entrust result or a failure message.
 */
package com.obnonia.wealth.trade.stocktrade.lof.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface SplitMergeCallback {
    void onOrderSuccess(EntrustResult result);
    void onOrderFailed(String msg);
}
