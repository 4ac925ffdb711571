/*
 * FxcpFragment implements this to receive a ContractInfo paper, toggle a loading indicator and
 * show errors.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

/**
 * 风险测评回调
 */

public interface RiskTestFullView {
	void onContractLoaded(ContractInfo paper);

	void showLoading();

	void hideLoading();

	void showError(String msg);
}
