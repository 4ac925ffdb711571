/*
 * Receives BondListPresenter's parsed records or its error message.
 */
package com.obnonia.wealth.trade.stocktrade.guz.view;

import com.obnonia.wealth.trade.common.bean.StockInfo;

import java.util.List;

public interface BondListCallback {

    void onListLoaded(List<StockInfo> items);

    void onError(String errMsg);
}
