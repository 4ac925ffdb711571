/*
 * Callback contract that delivers a list of StockListQuery through onItemsLoaded.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.StockListQuery;

import java.util.List;

public interface ListLoadCallback {

    void onItemsLoaded(List<StockListQuery> stockListQuery);
}
