/*
 * Asks the implementer to show a message that needs confirming.
 */
package com.obnonia.wealth.trade.stocktrade.otc.callback;

public interface OtcMessageCallback {
    void showConfirm(String message);
}
