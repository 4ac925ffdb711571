/*
 * Binds FundTradeBaseFragment's pager and dot container by id when constructed and clears both in
 * unbind, which throws if called a second time.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FundTradeBaseFragment_ViewBinding<T extends FundTradeBaseFragment> implements Unbinder {
  protected T target;

  public FundTradeBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong type fails here rather than later in
    // initViews.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mLlDotGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'mLlDotGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mLlDotGroup = null;

    this.target = null;
  }
}
