/*
 * Callback that TransferSubmitPresenter requires, receiving the parsed EntrustResult or a failure
 * message.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface TransferStatusListener {

    void onStatusLoaded(EntrustResult result);

    void onFailure(String message);
}
