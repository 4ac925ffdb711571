/*
 * Wraps a single int type that is set by the constructor and read through getType.
 */
package com.obnonia.wealth.trade.stocktrade.common.holders;

public class TypedCode {
    private int type;

    public TypedCode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
