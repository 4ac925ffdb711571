package com.obnonia.wealth.tradenew.common.listener;

/**
 * Tells whether no security code has been entered yet.
 */
public interface CheckableCallback {
    boolean isCodeEmpty();
}
