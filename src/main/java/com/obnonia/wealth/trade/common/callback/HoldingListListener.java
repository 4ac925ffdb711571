/*
 * Callback that delivers a whole list of StockEntry holdings in one call.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.wealth.trade.common.bean.StockEntry;

import java.util.List;

public interface HoldingListListener {
    void onHoldingList(List<StockEntry> holdingList);
}
