/*
 * Single-method callback that delivers a loaded list of PriceInfo entries, passed as risk
 * questions.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.common.bean.PriceInfo;

import java.util.List;

public interface RiskQuestionCallback {
	void onListLoaded(List<PriceInfo> riskQuestions);
}
