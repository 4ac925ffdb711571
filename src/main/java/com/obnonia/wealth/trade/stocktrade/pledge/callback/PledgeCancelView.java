/*
 * Callbacks for a pledge cancel request: a success notice or an error text.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.callback;

public interface PledgeCancelView {
    void onCancelSent();

    void onOrderError(String error);
}
