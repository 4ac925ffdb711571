/*
 * Event with an int index; TradeTradelockActivity closes on any CodeEvent without reading the
 * index.
 */
package com.obnonia.wealth.tradenew.common.event;

public class CodeEvent {
    public int index;
    public CodeEvent(int index){
        this.index = index;
    }
}
