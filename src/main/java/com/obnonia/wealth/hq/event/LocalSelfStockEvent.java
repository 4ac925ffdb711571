package com.obnonia.wealth.hq.event;

/**
 * The self-selected list was answered from the local copy.
 */
public class LocalSelfStockEvent {
}
