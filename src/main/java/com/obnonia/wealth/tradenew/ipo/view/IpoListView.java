/*
 * Display contract for a list of column-table rows, with separate error, hint and empty states.
 */
package com.obnonia.wealth.tradenew.ipo.view;

import com.obnonia.wealth.tradenew.common.bean.ColumnTable;

import java.util.List;

public interface IpoListView {
    void showTradeList(List<ColumnTable> list);

    void showError(String str);

    void showHint(String str);

    void showEmpty();
}
