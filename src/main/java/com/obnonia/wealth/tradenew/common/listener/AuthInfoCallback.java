/*
 * Delivers a loaded AuthInfo bean, or an error message string instead.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.AuthInfo;

public interface AuthInfoCallback {

    void onAuthInfoLoaded(AuthInfo bean);

    void onError(String errorMsg);
}
