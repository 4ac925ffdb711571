/*
 * Single callback that receives the list of related protocol details once loaded.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.callback;

import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeDetail;

import java.util.List;

public interface PledgeProtocolView {
    void onRelateProtocolLoaded(List<PledgeDetail> items);
}
