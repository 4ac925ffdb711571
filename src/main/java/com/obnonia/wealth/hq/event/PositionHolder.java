/*
 * Holds a publicly writable int index that is given at construction.
 */
package com.obnonia.wealth.hq.event;

public class PositionHolder {
    public int index = -1;

    public PositionHolder(int index) {
        this.index = index;
    }
}
