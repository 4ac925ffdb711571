/*
 * Callback pair: onSuccess carries no data, onFailure carries a reason string.
 */
package com.obnonia.wealth.tradenew.login.callback;

public interface LoginCallback {
    void onSuccess();
    void onFailure(String reason);
}
