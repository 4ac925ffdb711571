package com.obnonia.wealth.tradenew.common.listener;

/**
 * Declares unregisterEventBus, which returns a boolean to the caller.
 */
public interface CheckableCallback {
    boolean unregisterEventBus();
}
