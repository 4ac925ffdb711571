/*
 * A listener with two methods, onWarning and onStatusChanged, each taking a message string.
 */
package com.obnonia.wealth.trade.rzrqtrade.callback;

public interface RzrqErrorCallback {
    void onWarning(String msg);
    void onStatusChanged(String msg);
}
