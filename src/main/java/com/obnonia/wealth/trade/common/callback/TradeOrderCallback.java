/*
 * Callback that delivers either one StockInfo for an order or an error string.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.wealth.trade.common.bean.StockInfo;

public interface TradeOrderCallback {

    void onTradeOrder(StockInfo data);

    void onTradeOrderError(String errorInfo);
}
