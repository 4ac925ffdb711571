package com.obnonia.wealth.tradenew.common.listener;

/**
 * Combines an error report with a request to register on the event bus.
 */
public interface MessageCallback {

    void onError(String message);

    void registerEventBus();
}
