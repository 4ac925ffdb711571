// Stand-in for the list-adapter helper library's BaseAdapter2 (the app's copy stood under several
// package names and the shrunk name com.e.a.a_2): a ListView/GridView adapter over a list, one or
// more row layouts, rows bound by convert().
package com.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter2<T> extends BaseAdapter {
    private final Context context;
    private final List<T> data = new ArrayList<>();
    private final int[] layoutIds;

    public BaseAdapter2(Context context, int... layoutIds) {
        this(context, null, layoutIds);
    }

    public BaseAdapter2(Context context, List<T> data, int... layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /** Binds one row. */
    protected abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, layoutIds.length);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /** The row layout for a view type: the layouts are given in view-type order. */
    public int getLayoutForViewType(int viewType) {
        return layoutIds[viewType];
    }

    /** The row layout for a view type (getItemViewType of the row), as the other variant names it. */
    public int getLayoutId(int viewType) {
        return getLayoutForViewType(viewType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, getLayoutId(getItemViewType(position)), position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public List<T> getData() {
        return data;
    }

    /** Replaces the rows. */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends rows. */
    public void addAll(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
