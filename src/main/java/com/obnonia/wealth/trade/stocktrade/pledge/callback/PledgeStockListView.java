/*
 * Single callback that receives the loaded list of pledge holdings, named as a protocol list.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.callback;

import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeHolding;

import java.util.List;

public interface PledgeStockListView {
    void onProtocolListLoaded(List<PledgeHolding> items);
}
