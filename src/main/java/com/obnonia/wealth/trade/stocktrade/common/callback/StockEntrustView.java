/*
 * StockEntrustPresenter passes its parsed DetailSubmitInfo list here after each data reply.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.DetailSubmitInfo;

import java.util.List;

public interface StockEntrustView {
	void showEntrustList(List<DetailSubmitInfo> entrustList);
}
