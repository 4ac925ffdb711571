package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

public interface RiskTestPaperView {
	/**
	 * Receives a risk test paper; failures arrive through showError.
	 */
	void onContractLoaded(ContractInfo paper);

	void hideLoading();

	void showError(String msg);
}
