/*
 * Callback that receives the current reserved-info text for display.
 */
package com.obnonia.wealth.trade.stocktrade.security.callback;

public interface ReserveInfoListener {
    void showOldInfo(String oldInfo);
}
