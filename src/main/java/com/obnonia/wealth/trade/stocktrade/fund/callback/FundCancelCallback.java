/*
 * Tells the cancel screen that a cancel order went out, or gives the error text.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

public interface FundCancelCallback {
    void onCancelSent();
    void onOrderError(String error);
}
