/*
 * Delivers a loaded FieldTable, or an error message through onError.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.net.FieldTable;

public interface FieldTableCallback {
    void onTableLoaded(FieldTable table);

    void onError(String message);
}
