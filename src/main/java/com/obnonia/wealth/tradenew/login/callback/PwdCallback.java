/*
 * Callback pair: onResult delivers a boolean flag, onDismiss reports dismissal.
 */
package com.obnonia.wealth.tradenew.login.callback;

public interface PwdCallback {
    void onResult(boolean isTradePwd);

    void onDismiss();
}
