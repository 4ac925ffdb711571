/*
 * Receives the outcome of BondBatchPresenter's batch request.
 */
package com.obnonia.wealth.trade.stocktrade.guz.view;

public interface BondBatchCallback {

    void onCancelSent();

    void onOrderError(String message);
}
