/*
 * Binds the SigleLineHVScrollView with id scrollListView into StockListBaseFragment.scrollView and
 * throws if the layout lacks it; unbind() clears that field and the target, and a second unbind()
 * throws IllegalStateException.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;

public class StockListBaseFragment_ViewBinding<T extends StockListBaseFragment> implements Unbinder {
  protected T target;

  public StockListBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollListView, "field 'scrollView'", SigleLineHVScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;

    this.target = null;
  }
}
