/*
 * StockOrderPresenter sends the parsed AccountInfo to showOrder and server error text to
 * showError.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;

public interface StockOrderView {
	void showOrder(AccountInfo accountInfo);

	void showError(String msg);
}
