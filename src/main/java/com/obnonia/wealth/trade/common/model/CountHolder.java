/*
 * Immutable holder for one int count, set at construction and read through getCount.
 */
package com.obnonia.wealth.trade.common.model;

public class CountHolder {

    private int count;


    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
