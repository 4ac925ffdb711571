/*
 * Receives onConfirm or onCancel, one per outcome of a confirmable action.
 */
package com.obnonia.wealth.tradenew.common.listener;

public interface ActionCallback {

    void onConfirm();
    void onCancel();
}
