/*
 * Single-method callback that receives one AccountInfo object when it becomes available.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;

public interface StockRequestCallback {
	void onAccountInfo(AccountInfo accountInfo);
}
