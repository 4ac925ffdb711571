/*
 * Five callbacks: FieldTables from a first and a second protocol step, cancel-order success, a
 * cancel-order failure warning, and error messages.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.net.FieldTable;

public interface FieldTableUpdateCallback {
    void onFirstProtocolData(FieldTable table);

    void onCancelOrderSuccess();

    void onSecondProtocolData(FieldTable table);

    void onError(String errorMsg);

    void onCancelOrderFailed(String warningMsg);
}
