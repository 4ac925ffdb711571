/*
 * Pairs an index with a QueryConfig.Option; TradeFragmentController posts it on the EventBus as
 * ItemHolder(1).
 */
package com.obnonia.wealth.trade.common.model;

import com.obnonia.wealth.trade.common.bean.QueryConfig;

public class ItemHolder {

    /**
     * Never assigned here, so getItem returns null for every instance built through this
     * constructor.
     */
    private QueryConfig.Option item;
    private int index = 0;

    public ItemHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public QueryConfig.Option getItem() {
        return item;
    }
}
