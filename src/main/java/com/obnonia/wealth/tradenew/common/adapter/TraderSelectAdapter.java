/*
 * Shows a list of Group.GroupItem traders with one TraderViewHolder per row. Each row gets its
 * position and the list size, so the last row can drop its divider. A row tap reports its position
 * through OnTraderSelectListener.
 */
package com.obnonia.wealth.tradenew.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.bean.Group;

import java.util.ArrayList;

public class TraderSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    ArrayList<Group.GroupItem> traders=new ArrayList<>();
    Context context;
    /**
     * Each holder gets this listener when it is created, so it must be set before rows are made
     * for it to reach them.
     */
    OnTraderSelectListener listener;
    public TraderSelectAdapter(Context context){
        this.context=context;
    }
    public void setListener(OnTraderSelectListener listener){
        this.listener=listener;
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller must refresh it.
     */
    public void setTraders(ArrayList<Group.GroupItem> traders) {
        this.traders = traders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.trader_select_item,parent,false);

        return new TraderViewHolder(view,context,listener) ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TraderViewHolder)holder).bind(traders.get(position),position,traders.size());
    }

    @Override
    public int getItemCount() {
        return traders.size();
    }
    public interface OnTraderSelectListener{
        void onTraderSelected(int position);
    }
}
