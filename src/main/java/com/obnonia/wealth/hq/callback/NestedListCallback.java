/*
 * Two results: a list of StockEntry lists through onQueueLoaded, and a QuoteResult through
 * onFieldsLoaded.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.QuoteResult;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.List;

public interface NestedListCallback {

    void onQueueLoaded(List<List<StockEntry>> nestedList);

    void onFieldsLoaded(QuoteResult result);
}
