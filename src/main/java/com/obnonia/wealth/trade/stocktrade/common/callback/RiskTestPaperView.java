package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

public interface RiskTestPaperView {
	/**
	 * Receives a risk test paper; hideLoading is the only other callback.
	 */
	void onContractLoaded(ContractInfo paper);

	void hideLoading();
}
