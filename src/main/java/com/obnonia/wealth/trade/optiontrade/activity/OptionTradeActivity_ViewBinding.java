/*
 * Binds the trading hub's bottom bar and ViewPager to its fields by id, with a type check on each.
 * unbind clears both fields. The screen has no click bindings, so there is no listener to remove.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.optiontrade.widget.BottomBarView;

public class OptionTradeActivity_ViewBinding<T extends OptionTradeActivity> implements Unbinder {
  protected T target;

  public OptionTradeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBottomBarView = Utils.findRequiredViewAsType(source, R.id.bottomBarView, "field 'mBottomBarView'", BottomBarView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This guard makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottomBarView = null;
    target.mViewPager = null;

    this.target = null;
  }
}
