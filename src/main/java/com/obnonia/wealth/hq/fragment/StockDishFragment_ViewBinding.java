/*
 * Binds StockDishFragment's four views by id when constructed against the fragment's root view,
 * and clears them in unbind(). findRequiredViewAsType throws IllegalStateException if an id is
 * missing or the view has a different type. No click listeners are attached.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.widget.BelongPlateView;
import com.obnonia.wealth.hq.widget.MoneyFlowsView;

public class StockDishFragment_ViewBinding<T extends StockDishFragment> implements Unbinder {
  protected T target;

  public StockDishFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mBelongPlateView = Utils.findRequiredViewAsType(source, R.id.belongPlateView, "field 'mBelongPlateView'", BelongPlateView.class);
    target.moneyFlowsView = Utils.findRequiredViewAsType(source, R.id.moneyFlowsView, "field 'moneyFlowsView'", MoneyFlowsView.class);
    target.tvDishLabel = Utils.findRequiredViewAsType(source, R.id.tv_dish_label, "field 'tvDishLabel'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", ExpandGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because the end of the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mBelongPlateView = null;
    target.moneyFlowsView = null;
    target.tvDishLabel = null;
    target.mGridView = null;

    this.target = null;
  }
}
