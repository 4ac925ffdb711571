/*
 * Adapts groups of stocks to rows of an HVListView, where each row can expand a trend chart and
 * scrolls horizontally in step with the list header. Only one row can be expanded at a time,
 * because a single expandedPosition is stored; each change is posted as a PositionHolder, and the
 * expanded row's chart is filled from StockPair events. EventBus registration follows the list's
 * data set observers: it registers when an observer is added and unregisters when the count drops
 * to zero. The constructor also registers, so events arrive before the adapter is attached.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.hq.bean.BlockGroup;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.event.PositionHolder;
import com.obnonia.wealth.hq.event.StockPair;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncHVAdapter extends BaseAdapter {
    private Context context;
    private List<BlockGroup> items = new ArrayList<>();
    private boolean selectable = false;
    /**
     * Row index of the expanded trend chart, or -1 when no row is expanded.
     */
    private int expandedPosition = -1;
    private StockGroup headData = null;
    private Security selectedInfo = null;
    private HVListView hvListView;
    /**
     * Counts attached data set observers so that EventBus is released only when the last one is
     * removed.
     */
    private int observerCount = 0;

    public SyncHVAdapter(Context context, HVListView hvListView) {
        this.context = context;
        this.hvListView = hvListView;
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<BlockGroup> items) {
        this.items.clear();
        // The groups are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void collapse() {
        if (expandedPosition == -1)
            return;
        expandedPosition = -1;
        // The -1 position is posted so subscribers also see that no row is expanded.
        EventBus.getDefault().post(new PositionHolder(expandedPosition));
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The item view is built with the stock count of the row it is first created for; a
            // recycled view keeps that view and gets only new data through setData.
            view = new SyncHVItemView(context, items.get(position).stocks.size());
            holder.itemView = (SyncHVItemView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BlockGroup group = items.get(position);
        holder.itemView.setStockType(group.blockId);
        holder.itemView.setData(group.stocks, selectable);
        holder.itemView.setExpandTrend(expandedPosition == position);
        //展开/关闭走势图时，通知重绘
        holder.itemView.setOnExpandTrendListener(new SyncHVItemView.ExpandTrendListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                DebugLog.logInfoWithTag("HVAdapter", "isExpand:" + isExpand + " postion:" + position);
                // 需要触发刷新动作
                if (isExpand) { //展开
                    // Storing this position collapses any other expanded row on the next refresh,
                    // since setExpandTrend is true only for the row equal to expandedPosition.
                    expandedPosition = position;
                } else {    //收起
                    expandedPosition = -1;
                }
                EventBus.getDefault().post(new PositionHolder(expandedPosition));
                notifyDataSetChanged();
            }
        });

        // Every row receives the current chart data; headData and selectedInfo are null while no
        // row is expanded.
        holder.itemView.updateTrend(headData, selectedInfo);

        View contentLayout = ((ViewGroup) view).findViewById(R.id.ll_group);
        if (contentLayout != null && hvListView != null) {
            // Recycled rows may hold an old horizontal offset, so each bound row is scrolled to
            // match the header's current scroll position.
            int scrollX = hvListView.getHeadScrollX();
            if (contentLayout.getScrollX() != scrollX) {
                contentLayout.scrollTo(hvListView.getHeadScrollX(), 0);
            }
        }

        return view;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        observerCount--;
        // The count is clamped at 0 so that extra unregister calls cannot make it negative.
        if (observerCount <= 0) {
            observerCount = 0;
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 接收走势图展开项
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StockPair event) {
        // When no row is expanded, stale chart data is cleared without a refresh, because no row
        // would display it.
        if (expandedPosition == -1) {
            this.headData = null;
            this.selectedInfo = null;
            return;
        }
        this.headData = event.stock;
        this.selectedInfo = event.quote;
        notifyDataSetChanged();
    }


    private final class ViewHolder {
        public SyncHVItemView itemView;
    }
}
