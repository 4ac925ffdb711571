/*
 * View callback that receives grouped quote lists, an account summary, ready and expired signals
 * for stock trading, and an error string. It also supplies a TradeQueryRequest through
 * getTradeParam. Its StockEntry is the hq bean, not the trade bean.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;

import java.util.List;

public interface TradeViewCallback {

    void onQuoteList(List<List<StockEntry>> quoteList);

    void onAccountSummary(QueryResult result);

    void onStockTradeReady();

    void onStockTradeExpired();

    TradeQueryRequest getTradeParam();

    void onOrderError(String errorInfo);
}
