/*
 * Field-less event whose meaning comes from its type alone.
 */
package com.obnonia.wealth.tradenew.common.event;

public class DismissEvent {
    public DismissEvent(){

    }
}
