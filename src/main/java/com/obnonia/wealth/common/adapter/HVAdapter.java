/*
 * Backs a horizontally scrollable stock list in which each row is an HVItemView built from one
 * BlockGroup's stocks, with its scroll offset matched to the list header's on every bind. At most
 * one row shows an expanded trend: toggling it records the row in expandedPosition, posts a
 * PositionHolder on EventBus and redraws all rows. While a row is expanded, StockPair events from
 * EventBus set the sort data passed to every row's updateSelfTrend. EventBus registration follows
 * the list view's window attachment.
 */
package com.obnonia.wealth.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.HVItemView;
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

public class HVAdapter
  extends BaseAdapter
{
  private Context context;
  private boolean showDetail = false;
  private boolean showExpand = false;
  /**
   * -1 means no row is expanded, and any other value is the adapter position of the single
   * expanded row.
   */
  private int expandedPosition = -1;
  private List<BlockGroup> items = new ArrayList();
  private HVListView listView;
  /**
   * Both stay null unless a StockPair arrives while a row is expanded.
   */
  private StockGroup sortInfo = null;
  private Security sortOrder = null;
  
  public HVAdapter(Context paramContext, HVListView paramHVListView)
  {
    this.context = paramContext;
    this.listView = paramHVListView;
    // The isRegistered checks are needed because EventBus throws when the same subscriber
    // registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Events are received only while the list view is attached to a window.
    if (paramHVListView != null) {
      paramHVListView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View paramAnonymousView)
        {
          if (!EventBus.getDefault().isRegistered(HVAdapter.this)) {
            EventBus.getDefault().register(HVAdapter.this);
          }
        }

        @Override
        public void onViewDetachedFromWindow(View paramAnonymousView)
        {
          if (EventBus.getDefault().isRegistered(HVAdapter.this)) {
            EventBus.getDefault().unregister(HVAdapter.this);
          }
        }
      });
    }
  }
  
  public int getCount()
  {
    if (this.items != null) {
      return this.items.size();
    }
    return 0;
  }
  
  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  /**
   * Copies into the adapter's own list, so later changes to the caller's list are not seen; a null
   * list makes addAll throw.
   */
  public void setItems(List<BlockGroup> paramList)
  {
    this.items.clear();
    this.items.addAll(paramList);
    notifyDataSetChanged();
  }
  
  public void setShowExpand(boolean paramBoolean)
  {
    this.showExpand = paramBoolean;
  }
  
  public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    View localView;
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      // The row view is sized for the stock count of the row it is first created for, and a
      // recycled view keeps that size when rebound to another row.
      localView = new HVItemView(this.context, this.items.get(paramInt).stocks.size());
      localViewHolder.itemView = (HVItemView) localView;
      localView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
      localView = paramView;
    }
    BlockGroup localBlockGroup = this.items.get(paramInt);
    localViewHolder.itemView.setData(localBlockGroup.stocks, this.showDetail);
    localViewHolder.itemView.setShowExpand(this.showExpand);
    // Every bind recomputes this flag, so after the redraw the previously expanded row collapses.
    localViewHolder.itemView.setExpandTrend(this.expandedPosition == paramInt);
    localViewHolder.itemView.setOnExpandTrendListener(new HVItemView.ExpandTrendListener() {

        @Override
        public void onExpandChanged(boolean paramAnonymousBoolean)
        {
            DebugLog.logInfoWithTag("HVAdapter", "isExpand:" + paramAnonymousBoolean + " postion:" + paramInt);
            // only one row may have its trend expanded at a time
            if (paramAnonymousBoolean) {
                // Expanding row 3 sets 3 and posts PositionHolder(3), while collapsing any row
                // posts PositionHolder(-1).
                expandedPosition = paramInt;
            } else {
                expandedPosition = -1;
            }
            EventBus.getDefault().post(new PositionHolder(expandedPosition));
            notifyDataSetChanged();
        }
    });
    localViewHolder.itemView.updateSelfTrend(this.sortInfo, this.sortOrder);
    // keep the row's horizontal scroll in line with the list header
    View localGroup = ((ViewGroup) localView).findViewById(R.id.ll_group);
    if ((localGroup != null) && (this.listView != null))
    {
      int i = this.listView.getHeadScrollX();
      if (localGroup.getScrollX() != i) {
        localGroup.scrollTo(this.listView.getHeadScrollX(), 0);
      }
    }
    return localView;
  }
  
  public void setShowDetail(boolean paramBoolean)
  {
    this.showDetail = paramBoolean;
  }
  
  /**
   * Delivered on the main thread, where notifyDataSetChanged must be called. With no expanded row
   * the sort data is cleared without a redraw.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEvent(StockPair paramStockPair)
  {
    if (this.expandedPosition == -1) {
      this.sortInfo = null;
      this.sortOrder = null;
      return;
    }
    this.sortInfo = paramStockPair.stock;
    this.sortOrder = paramStockPair.quote;
    notifyDataSetChanged();
  }
  
  private final class ViewHolder
  {
    public HVItemView itemView;
    
    private ViewHolder() {}
  }
}
