/*
 * Delivers the loaded list of GGT orders back to the caller.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.callback;

import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;

import java.util.List;

public interface ListCallback {

    void onListLoaded(List<GgtOrder> orders);
}
