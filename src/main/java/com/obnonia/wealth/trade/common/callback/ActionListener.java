/*
 * Callback pair that reports either plain success or a failure carrying an error string.
 */
package com.obnonia.wealth.trade.common.callback;

public interface ActionListener {

    void onSuccess();

    void onOrderError(String errorInfo);
}
