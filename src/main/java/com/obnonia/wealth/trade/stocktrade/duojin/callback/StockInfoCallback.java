/*
 * Callback for a product lookup: failure text, or the StockInfo found.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;

public interface StockInfoCallback {
    void onFailed(String desc);

    void onStockInfoReceived(StockInfo stock);
}
