/*
 * Immutable pair of an arbitrary object and an int code, both fixed at construction.
 */
package com.obnonia.wealth.trade.common.model;

public class ValueCodePair {

    private Object value;
    private int code;


    public ValueCodePair(Object value, int code) {
        this.value = value;
        this.code = code;
    }

    public Object getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }
}
