/*
 * Grid adapter that places column keys in reverse cell order: key 0 goes to the last cell.
 */
package com.obnonia.wealth.hq.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.List;

public class ColumnGridAdapter extends BaseGridAdapter {

    public ColumnGridAdapter(Context context, List<Integer> columnKeys, int columnWidth) {
        super(context, columnKeys, columnWidth);
    }

    @Override
    protected void bindRow(int position, RowHolder holder) {
        SparseArray<StockEntry> row = rows.get(position);
        // columns are filled from right to left
        for (int j = columnCount - 1, k = 0; j >= 0 && k < columnCount; j--, k++) {
            TextView text = (TextView) holder.container.getChildAt(j);
            StockEntry entry = row.get(columnKeys.get(k));
            text.setText(entry.name);
            text.setTextColor(entry.quantity);
        }
    }
}
