/*
 * Event carrying a single int value, set by its constructor.
 */
package com.obnonia.wealth.tradenew.common.event;

public class IntEvent {
    public int value;

    public IntEvent( int value ) {
        this.value = value;
    }
}
