/*
 * Field-less event; TradeTradelockActivity posts it when a choice is made with needsend 1.
 */
package com.obnonia.wealth.tradenew.common.event;

public class FinishEvent {
    public FinishEvent(){

    }
}
