/*
 * Callback contract for a cancel request, which reports either that the cancel was submitted or an
 * error message.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.callback;

public interface SgtCancelCallback {

    public void onCancelSubmitted();

    public void onOrderError(String msg);
}
