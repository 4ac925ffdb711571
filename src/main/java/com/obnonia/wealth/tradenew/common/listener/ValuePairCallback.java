/*
 * Delivers a loaded ValuePair, or a message through onValuePairError.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.ValuePair;

public interface ValuePairCallback {

    void onValuePairLoaded(ValuePair bean);

    void onValuePairError(String message);
}
