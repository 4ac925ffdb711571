/*
 * FxcpFragment implements this; its onResult shows level, score and expiry read from the
 * EntrustResult.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

/**
 * 风险测评结果回调
 */

public interface RiskResultView {
	void onResult(EntrustResult result);

	void showError(String msg);
}
