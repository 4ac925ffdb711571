/*
 * Delivers a loaded LabelPair, or a message through onLabelPairError.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.LabelPair;

public interface LabelPairCallback {
    void onLabelPairLoaded(LabelPair bean);

    void onLabelPairError(String message);
}
