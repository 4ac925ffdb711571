/*
 * Grid adapter that puts each column key's entry into the cell at the same index, left to right.
 */
package com.obnonia.wealth.hq.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.List;

public class SimpleGridAdapter extends BaseGridAdapter {

    public SimpleGridAdapter(Context context, List<Integer> columnKeys, int columnWidth) {
        super(context, columnKeys, columnWidth);
    }

    @Override
    protected void bindRow(int position, RowHolder holder) {
        SparseArray<StockEntry> row = rows.get(position);
        for (int i = 0; i < columnCount; i++) {
            TextView text = (TextView) holder.container.getChildAt(i);
            // The entry's name becomes the cell text, and its quantity field is used directly as
            // the text colour.
            StockEntry entry = row.get(columnKeys.get(i));
            text.setText(entry.name);
            text.setTextColor(entry.quantity);
        }
    }
}
