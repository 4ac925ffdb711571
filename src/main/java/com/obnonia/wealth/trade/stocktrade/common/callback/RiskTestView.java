/*
 * View contract that receives the ContractInfo question groups as a list, plus loading toggles and
 * error messages.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

import java.util.List;

public interface RiskTestView {
	void onGroupsLoaded(List<ContractInfo.ContractGroup> groups);

	void showLoading();

	void hideLoading();

	void showError(String msg);
}
