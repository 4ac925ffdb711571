/*
 * Declares the callback that delivers two market-specific amount limits as strings.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.callback;

public interface AmountCallback {

    void onAmountUpdated(String shAmount,String szAmount);
}
