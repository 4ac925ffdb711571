/*
 * Reports a selected list of ColumnTable records or a cleared selection; errors and warnings
 * arrive as separate messages.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.ColumnTable;

import java.util.List;

public interface SelectableListCallback {

    void onRecordsSelected(List<ColumnTable> records);

    void onSelectionCleared();

    void onError(String msg);

    void onWarning(String msg);

}
