/*
 * Single-column list adapter that shows one StockEntry per row, with its name as the text and its
 * quantity field as the text colour. Row views are inflated once and reused through an ItemHolder
 * tag. setItems copies the given list into the adapter's own list and refreshes.
 */
package com.obnonia.wealth.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends BaseAdapter {

    private Context context;
    protected List<StockEntry> items = new ArrayList<>();

    private boolean loaded = false;

    public TextListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change meaning when the items are replaced.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<StockEntry> itemList) {
        // The adapter keeps its own list; later changes to itemList are not seen.
        items.clear();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View contentView;
        // Only new rows are inflated and looked up; recycled rows reuse the TextView from their
        // tag.
        if (convertView == null) {
            holder = new ItemHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.ql_item_listview_txbj_mid, parent, false);
            holder.text = (TextView) contentView.findViewById(R.id.tv_content);
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (ItemHolder) contentView.getTag();
        }

        StockEntry entry = items.get(position);
        holder.text.setText(entry.name);
        holder.text.setTextColor(entry.quantity);

        return contentView;
    }

    protected class ItemHolder {
        public TextView text;
    }


}
