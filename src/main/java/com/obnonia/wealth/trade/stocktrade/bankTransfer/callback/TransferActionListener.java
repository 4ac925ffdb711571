/*
 * View callback to confirm a transfer, supply its TransferRequest and show a text message.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.callback;

import com.obnonia.wealth.trade.common.bean.TransferRequest;

public interface TransferActionListener {

    void confirmTransfer();
    TransferRequest getTransferRequest();
    void showMessage(String message);
}
