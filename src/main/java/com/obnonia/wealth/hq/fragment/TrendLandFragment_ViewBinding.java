/*
 * Binds a TrendLandFragment to its inflated layout. The constructor looks up four required views
 * by id, casts each one to its widget type and stores it in a field of the fragment. unbind nulls
 * those fields and drops the fragment reference.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockFiveDetailView;
import com.obnonia.wealth.hq.widget.StockTenDetailView;
import com.obnonia.wealth.hq.widget.TrendLandLayout;
import com.obnonia.wealth.hq.widget.USStockDetailView;

public class TrendLandFragment_ViewBinding<T extends TrendLandFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is absent from source or if the view found there has a different
   * type, so a layout missing any of these four ids fails at construction.
   */
  public TrendLandFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTrendLandLayout = Utils.findRequiredViewAsType(source,
        R.id.trendLandLayout, "field 'mTrendLandLayout'", TrendLandLayout.class);
    target.mStockFiveDetailView = Utils.findRequiredViewAsType(source,
        R.id.stockfivdetailview, "field 'mStockFiveDetailView'", StockFiveDetailView.class);
    target.mStockTenDetailView = Utils.findRequiredViewAsType(source,
        R.id.stockTenDetailview, "field 'mStockTenDetailView'", StockTenDetailView.class);
    target.mUSStockDetailView = Utils.findRequiredViewAsType(source,
        R.id.usStockDetailView, "field 'mUSStockDetailView'", USStockDetailView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTrendLandLayout = null;
    target.mStockFiveDetailView = null;
    target.mStockTenDetailView = null;
    target.mUSStockDetailView = null;

    this.target = null;
  }
}
