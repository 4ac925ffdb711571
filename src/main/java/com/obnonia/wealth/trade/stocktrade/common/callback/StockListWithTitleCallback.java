/*
 * Callback that delivers a PriceInfo list together with a title string in one call.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.common.bean.PriceInfo;

import java.util.List;

public interface StockListWithTitleCallback {
	void onConfigsLoaded(List<PriceInfo> stockList, String title);
}
