/*
 * Looks up each of BuySellMainView's seven bound views by id in the given source view, casts it to
 * the field's declared type and assigns it to the target; unbind reverses this by nulling the same
 * fields.
 */
package com.obnonia.wealth.trade.common.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.common.widget.StickyNavLayout;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;

public class BuySellMainView_ViewBinding<T extends BuySellMainView> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type makes findRequiredViewAsType
   * throw, with the field name in the message.
   */
  public BuySellMainView_ViewBinding(T target, View source) {
    this.target = target;

    target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.stickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
    target.idIndicatorview = Utils.findRequiredViewAsType(source, R.id.id_indicatorview, "field 'idIndicatorview'", LinearLayout.class);
    target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
    target.stickNavLayout = Utils.findRequiredViewAsType(source, R.id.stick_nav_layout, "field 'stickNavLayout'", StickyNavLayout.class);
    target.llOperLayout = Utils.findRequiredViewAsType(source, R.id.ll_operLayout, "field 'llOperLayout'", LinearLayout.class);
  }

  /**
   * Nulls every bound field and drops the target, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTrendLayout = null;
    target.mStockFiveView = null;
    target.mStickyHeadView = null;
    target.idIndicatorview = null;
    target.mHVListView = null;
    target.stickNavLayout = null;
    target.llOperLayout = null;

    this.target = null;
  }
}
