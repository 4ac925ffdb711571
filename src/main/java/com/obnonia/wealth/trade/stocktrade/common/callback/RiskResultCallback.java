/*
 * Callback pair: one method receives an EntrustResult, the other an error message string.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface RiskResultCallback {
	void onResult(EntrustResult resultInfo);

	void showError(String msg);
}
