/*
 * Reports a changed int value, or an error message through onBindInfoError.
 */
package com.obnonia.wealth.tradenew.common.listener;

public interface IntValueCallback {
    void onValueChanged(int value);

    void onBindInfoError(String message);
}
