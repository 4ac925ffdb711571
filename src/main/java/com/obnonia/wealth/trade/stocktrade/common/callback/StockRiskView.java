/*
 * StockRiskPresenter delivers the parsed EntrustResult here, or the server's error message when
 * the request fails.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface StockRiskView {
	void showRiskResult(EntrustResult riskResult);

	void showError(String msg);
}
