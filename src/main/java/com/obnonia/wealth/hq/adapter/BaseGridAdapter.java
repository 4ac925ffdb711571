/*
 * Base for list adapters whose rows map column keys to StockEntry values. Each row view is
 * inflated once with one centred TextView per column key, then reused through a RowHolder stored
 * as its tag. Subclasses fill the cells in bindRow. setData replaces the rows and refreshes the
 * list.
 */
package com.obnonia.wealth.hq.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridAdapter extends BaseAdapter {

    private Context context;
    private int columnWidth;
    protected int sortColumn = 0;
    protected int columnCount = 0;

    protected List<Integer> columnKeys;
    protected List<SparseArray<StockEntry>> rows = new ArrayList<>();
    protected Resources resources;

    public BaseGridAdapter(Context context, List<Integer> columnKeys, int columnWidth) {
        this.context = context;
        this.columnWidth = columnWidth;
        this.columnKeys = columnKeys;
        // Fixed at construction, so keys added to columnKeys later do not change the number of
        // cells per row.
        this.columnCount = columnKeys.size();
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    public void setData(List<SparseArray<StockEntry>> rowList) {
        // The caller's list is copied into the adapter's own list, so later changes to rowList do
        // not affect the adapter.
        rows.clear();
        rows.addAll(rowList);
        notifyDataSetChanged();
    }

    public void setSortColumn(int column) {
        this.sortColumn = column;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        View contentView;
        // Recycled rows reuse the holder stored as the view's tag, so cells are created only once
        // per row view.
        if (convertView == null) {
            holder = new RowHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.ql_item_listview_txbj, parent, false);
            holder.container = (LinearLayout) contentView.findViewById(R.id.ll_group);
            for (int i = 0; i < columnCount; i++) {
                TextView textView = new TextView(context);
                // The width is the constructor value in pixels; the height is 40 dp converted to
                // pixels.
                textView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, DensityUtils.dpToPx(context, 40.0f)));
                textView.setGravity(Gravity.CENTER);
                holder.container.addView(textView);
            }
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (RowHolder) contentView.getTag();
        }

        bindRow(position, holder);

        return contentView;
    }

    /**
     * Called for every row shown, new or recycled, so it has to set every cell it uses.
     */
    protected abstract void bindRow(int position, RowHolder holder);

    protected class RowHolder {
        public LinearLayout container;
    }
}
