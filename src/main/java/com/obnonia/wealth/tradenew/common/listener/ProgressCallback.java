package com.obnonia.wealth.tradenew.common.listener;

/**
 * Signals an error through onCheckError, or completion through onFinish.
 */
public interface ProgressCallback {

    void onCheckError(String message);

    void onFinish();
}
