package com.obnonia.wealth.tradenew.common.listener;

/**
 * Reports order type, sell flag, market type and whether the account changed, or an error.
 */
public interface PermCallback {
    void onPermChanged(int orderType, boolean sell, int type, boolean accountChanged);

    void onVerifyError(String message);
}
