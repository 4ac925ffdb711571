package com.obnonia.wealth.tradenew.common.listener;

/**
 * Reports the outcome of a request: an error message, or success.
 */
public interface MessageCallback {

    void onError(String message);

    void onSuccess();
}
