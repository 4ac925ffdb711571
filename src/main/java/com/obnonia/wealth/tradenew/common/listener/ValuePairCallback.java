package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.ValuePair;

/**
 * Receives a loaded ValuePair, or an error message.
 */
public interface ValuePairCallback {

    void onIBeanLoaded(ValuePair bean);

    void onIBeanError(String message);
}
