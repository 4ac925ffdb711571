/*
 * A single-method listener that receives a whole List of StockInfo in one call.
 */
package com.obnonia.wealth.trade.rzrqtrade.callback;

import com.obnonia.wealth.trade.common.bean.StockInfo;

import java.util.List;

public interface RzrqHoldingsCallback {
    void onHoldingsLoaded(List<StockInfo> list);
}
