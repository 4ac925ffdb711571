/*
 * Callback pair that reports whether a reserved-info change succeeded or failed.
 */
package com.obnonia.wealth.trade.stocktrade.security.callback;

public interface ModifyReserveListener {

    void onModifySuccess();

    void onModifyError(String msg);
}
