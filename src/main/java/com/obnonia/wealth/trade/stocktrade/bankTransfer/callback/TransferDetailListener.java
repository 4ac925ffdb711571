/*
 * Callback that TransferDetailPresenter drives: an EntrustResult on success or a message string on
 * failure.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface TransferDetailListener {

    void onDetailLoaded(EntrustResult detail);

    void onFailure(String message);
}
