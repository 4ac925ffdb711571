/*
 * Receives BondOrderPresenter's order result or its error message.
 */
package com.obnonia.wealth.trade.stocktrade.guz.view;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface BondOrderCallback {

    void onOrderResult(EntrustResult result);

    void onOrderError(String message);
}
