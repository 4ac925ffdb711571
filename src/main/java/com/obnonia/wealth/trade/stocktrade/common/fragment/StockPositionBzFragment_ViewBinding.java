/*
 * Binds the fragment's title TextView and grid view by id from the inflated layout, and unbind
 * clears both fields and the stored target.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.ExpandGridView;

public class StockPositionBzFragment_ViewBinding<T extends StockPositionBzFragment> implements Unbinder {
  protected T target;

  public StockPositionBzFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type.
    target.mTvBzText = Utils.findRequiredViewAsType(source, R.id.tv_bz_text, "field 'mTvBzText'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", ExpandGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvBzText = null;
    target.mGridView = null;

    this.target = null;
  }
}
