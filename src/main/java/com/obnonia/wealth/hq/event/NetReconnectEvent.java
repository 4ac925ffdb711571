package com.obnonia.wealth.hq.event;

/**
 * Posted when the quote connection is back and logged in again: screens ask for their data anew.
 */
public class NetReconnectEvent {
}
