/*
 * Callback that TransferHistoryPresenter calls with the BankAccount records it parsed.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.callback;

import com.obnonia.wealth.trade.common.bean.BankAccount;

import java.util.List;

public interface TransferRecordListener {

    void onRecordsLoaded(List<BankAccount> items);
}
