/*
 * Wraps an int value that cannot change after construction and can only be read.
 */
package com.obnonia.wealth.hq.event;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
