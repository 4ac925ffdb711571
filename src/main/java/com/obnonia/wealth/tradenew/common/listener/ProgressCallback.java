package com.obnonia.wealth.tradenew.common.listener;

/**
 * Signals an error through onProgressError, or completion through onFinish.
 */
public interface ProgressCallback {

    void onProgressError(String message);

    void onFinish();
}
