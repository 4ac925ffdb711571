/*
 * Attaches the fund fragment's view pager and dot-group layout to its fields from the given root
 * view, and detaches them again on unbind, after which a second unbind call throws.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FundTradeFragment_ViewBinding<T extends FundTradeFragment> implements Unbinder {
  protected T target;

  public FundTradeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mLlDotGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'mLlDotGroup'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A cleared target marks an earlier unbind, so a repeated call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mLlDotGroup = null;

    this.target = null;
  }
}
