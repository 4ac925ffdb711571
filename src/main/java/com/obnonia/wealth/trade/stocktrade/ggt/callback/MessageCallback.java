/*
 * Passes a single text message from a request back to its caller.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.callback;

public interface MessageCallback {

    void onMessage(String message);
}
