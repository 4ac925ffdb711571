package com.obnonia.wealth.trade.stocktrade.duojin.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;

/**
 * Receives the account info once a contract query has returned, or its failure text.
 */
public interface ContractQueryCallback {
    void onContractQueried(AccountInfo accountInfo);

    void onFailed(String desc);
}
