/*
 * Declares the callback that reports one order's outcome, either an EntrustResult or an error
 * message.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface IpoOrderCallback {
    void onOrderSuccess(EntrustResult entrustResult);

    void onOrderFailed(String errorMsg);
}
