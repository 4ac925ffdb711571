package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.VerifyContactInfo;

/**
 * Receives a loaded VerifyContactInfo bean, or an error message.
 */
public interface VerifyContactCallback {
    void onVerifyContactError(String message);

    void onVerifyContactLoaded(VerifyContactInfo bean);
}
