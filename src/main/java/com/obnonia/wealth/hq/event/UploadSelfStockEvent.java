package com.obnonia.wealth.hq.event;

/**
 * Sticky: the self-selected list is being uploaded ([145,153]).
 */
public class UploadSelfStockEvent {
}
