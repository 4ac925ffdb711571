/*
 * Callback that delivers a whole list of StockInfo orders in one call.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.wealth.trade.common.bean.StockInfo;

import java.util.List;

public interface TradeOrderListListener {
    void onOrderList(List<StockInfo> stockList);
}
