/*
 * Immutable wrapper for one int value, set at construction and read through getValue.
 */
package com.obnonia.wealth.trade.common.model;

public class IntValue {

    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
