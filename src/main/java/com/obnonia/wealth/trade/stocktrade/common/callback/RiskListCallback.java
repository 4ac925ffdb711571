/*
 * Single-method callback that hands a loaded list of PriceInfo items to its implementer.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.common.bean.PriceInfo;

import java.util.List;

public interface RiskListCallback {
	void onItemsLoaded(List<PriceInfo> riskList);
}
