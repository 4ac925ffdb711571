/*
 * Receives a loaded list of StockInfo records in one call.
 */
package com.obnonia.wealth.trade.stocktrade.otc.callback;

import java.util.List;

import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;

public interface OtcListCallback {
    void onListLoaded(List<StockInfo> data);
}
