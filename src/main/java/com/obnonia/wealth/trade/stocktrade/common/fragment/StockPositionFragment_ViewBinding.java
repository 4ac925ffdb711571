/*
 * Binds the fragment's ViewPager and dot container by id from the inflated layout, and unbind
 * clears both fields and the stored target.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class StockPositionFragment_ViewBinding<T extends StockPositionFragment> implements Unbinder {
  protected T target;

  public StockPositionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mLlDotGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'mLlDotGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mLlDotGroup = null;

    this.target = null;
  }
}
