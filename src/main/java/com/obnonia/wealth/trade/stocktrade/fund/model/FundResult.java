/*
 * Immutable holder that bundles an untyped payload with a type and a count, all fixed in the
 * constructor; getData returns Object, so users must cast it.
 */
package com.obnonia.wealth.trade.stocktrade.fund.model;

public class FundResult {

    private Object data;
    private int type;
    private int count;

    public FundResult(Object data, int type, int count) {
        this.data = data;
        this.type = type;
        this.count = count;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

}
