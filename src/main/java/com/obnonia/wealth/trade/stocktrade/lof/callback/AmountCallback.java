/*
 * Receives the two available figures that a fund query returns, as strings.
 */
package com.obnonia.wealth.trade.stocktrade.lof.callback;

public interface AmountCallback {
    void onAmountsChanged(String sharesAvailable, String amountAvailable);
}
