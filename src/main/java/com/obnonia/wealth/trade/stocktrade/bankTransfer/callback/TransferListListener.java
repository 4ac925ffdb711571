/*
 * Callback that TransferQueryPresenter calls with the BankAccount list it parsed.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.callback;

import com.obnonia.wealth.trade.common.bean.BankAccount;

import java.util.List;

public interface TransferListListener {

    void onListLoaded(List<BankAccount> items);
}
