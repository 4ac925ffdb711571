/*
 * Callback that TransferCancelPresenter uses to pass a result string or a failure message.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.callback;

public interface TransferMessageListener {

    void showMessage(String message);

    void onFailure(String failure);
}
