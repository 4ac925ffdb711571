/*
 * Callback for a cancel request: sent, or failed with a description.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.callback;

public interface CancelOrderCallback {

    void onCancelSent();

    void onOrderError(String desc);
}
