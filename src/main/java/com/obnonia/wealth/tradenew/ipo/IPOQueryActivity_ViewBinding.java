/*
 * Connects IPOQueryActivity to its layout by looking up the pager, indicator and title views in
 * source, storing them on the target and routing back-button clicks to target.onClick. unbind
 * reverses all of this and may run only once.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.MyViewPager;
import com.obnonia.wealth.tradenew.widget.TradeSubIndicator;

public class IPOQueryActivity_ViewBinding<T extends IPOQueryActivity> implements Unbinder {
  protected T target;

  private View backButtonView;

  public IPOQueryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'mViewPager'", MyViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.id_indicator, "field 'mIndicator'", TradeSubIndicator.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backButtonView = view;
    // The debouncing listener lets a quick burst of taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding must be paired with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mIndicator = null;
    target.tvTitle = null;

    // Removing the listener drops the anonymous class that captured target, so the back button no
    // longer refers to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
