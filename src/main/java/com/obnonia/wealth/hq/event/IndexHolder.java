/*
 * Wraps an int index that cannot change after construction and can only be read.
 */
package com.obnonia.wealth.hq.event;

public class IndexHolder {
    private int index = -1;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
