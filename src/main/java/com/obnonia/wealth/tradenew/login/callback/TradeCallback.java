/*
 * Callback pair: onCancel without data, onError with a message string.
 */
package com.obnonia.wealth.tradenew.login.callback;

public interface TradeCallback {
    void onCancel();
    void onError(String msg);
}
