/*
 * Feeds a list whose rows are SingleLineHVItemView instances, one per group of StockEntry values.
 * It rebinds data into recycled rows and aligns each row's horizontal scroll with the list
 * header's current offset.
 */
package com.obnonia.wealth.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.SingleLineHVItemView;
import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

public class SingleLineHVAdapter extends BaseAdapter
{
  private Context context;
  private List<List<StockEntry>> groups = new ArrayList();
  private HVListView listView;
  
  public SingleLineHVAdapter(Context paramContext, HVListView paramHVListView)
  {
    this.context = paramContext;
    this.listView = paramHVListView;
  }
  
  public int getCount()
  {
    if (this.groups != null) {
      return this.groups.size();
    }
    return 0;
  }
  
  public Object getItem(int paramInt)
  {
    return this.groups.get(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  /**
   * Copies the groups into the adapter's own list and redraws; a null argument makes addAll throw.
   */
  public void setGroups(List<List<StockEntry>> paramList)
  {
    this.groups.clear();
    this.groups.addAll(paramList);
    notifyDataSetChanged();
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    // A new row view is sized for the current group's entry count, while a recycled view keeps its
    // original size and only receives new data.
    if (paramView == null)
    {
      ((SingleLineHVItemView) (localView = new SingleLineHVItemView(this.context, ((List)this.groups.get(paramInt)).size()))).setData((List)this.groups.get(paramInt));
    }
    else
    {
      ((SingleLineHVItemView)localView).setData((List)this.groups.get(paramInt));
    }
    // keep the row's horizontal scroll in line with the list header
    View localGroup = ((ViewGroup) localView).findViewById(R.id.ll_group);
    if (localGroup != null) {
      if (this.listView != null)
      {
        // The position is no longer needed here, so the parameter is reused to hold the header's
        // scroll X.
        paramInt = this.listView.getHeadScrollX();
        if (localGroup.getScrollX() != paramInt) {
          localGroup.scrollTo(this.listView.getHeadScrollX(), 0);
        }
      }
    }
    return localView;
  }
}
