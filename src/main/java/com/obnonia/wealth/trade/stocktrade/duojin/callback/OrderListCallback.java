/*
 * Callback that receives a loaded list of StockInfo items in one call.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;

import java.util.List;

public interface OrderListCallback {

    void onOrderListLoaded(List<StockInfo> list);
}
