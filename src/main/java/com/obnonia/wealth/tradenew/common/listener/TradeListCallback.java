/*
 * Delivers second-line TradeListBargItem entries as an ArrayList, ColumnTable records through
 * separate loaded and updated methods, and error messages through onError.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView.TradeListBargItem;

import java.util.ArrayList;
import java.util.List;

public interface TradeListCallback {
    void onSecondLinesLoaded(ArrayList<TradeListBargItem> items);

    void onRecordsLoaded(List<ColumnTable> records);

    void onRecordsUpdated(List<ColumnTable> records);

    void onError(String message);
}
