/*
 * Delivers a list of route strings and a list of stock items together in one call.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.callback;

import com.obnonia.wealth.trade.common.bean.StockInfo;

import java.util.List;

public interface QuoteListCallback {
    void onItemsGrouped(List<String> routes, List<StockInfo> items);
}
