package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.net.FieldTable;

/**
 * Separates the first loaded table from later updates, and adds refresh, error and warning
 * methods.
 */
public interface FieldTableUpdateCallback {
    void onFieldTableLoaded(FieldTable table);

    void onRefresh();

    void onFieldTableUpdated(FieldTable table);

    void onError(String errorMsg);

    void onWarning(String warningMsg);
}
