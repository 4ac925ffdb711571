/*
 * Holds an int code together with an untyped payload; both are set only by the constructor and are
 * read through getters.
 */
package com.obnonia.wealth.trade.stocktrade.common.holders;

public class TaggedValue {
    private int code;
    private Object payload;

    public TaggedValue(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }
}
