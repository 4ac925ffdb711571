/*
 * Delivers a list of stock info items once they have loaded.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.callback;

import com.obnonia.wealth.trade.common.bean.StockInfo;

import java.util.List;

public interface HoldingsCallback {
    void onItemsLoaded(List<StockInfo> items);
}
