/*
 * Declares the callback that hands over a freshly loaded list of IPO items.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.callback;

import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;

import java.util.List;

public interface StockListCallback {
    void onStocksLoaded(List<IpoItem> result);
}
