/*
 * Event carrying one int index, set by its constructor.
 */
package com.obnonia.wealth.tradenew.common.event;

public class IndexEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
