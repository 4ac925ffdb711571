/*
 * Single-method callback that receives a list of DetailSubmitInfo records once they are loaded.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;

import java.util.List;

public interface StockListCallback {
	void onTitlesLoaded(List<DetailSubmitInfo> stockList);
}
