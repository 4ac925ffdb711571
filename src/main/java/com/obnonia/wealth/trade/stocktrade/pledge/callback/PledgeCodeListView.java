/*
 * Single callback that receives the list of pledge items once it has loaded.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.callback;

import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeItem;

import java.util.List;

public interface PledgeCodeListView {
    void onCodeListLoaded(List<PledgeItem> items);
}
