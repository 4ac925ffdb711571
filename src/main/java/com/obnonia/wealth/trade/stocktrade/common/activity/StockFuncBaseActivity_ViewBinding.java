/*
 * Links the views of StockFuncBaseActivity's layout to its fields and routes back-button clicks to
 * its onClick; unbind reverses all of it. The constructor looks up titleBar, iv_back and tv_title
 * in source, and Utils fails with the quoted field name if a view is absent or of the wrong type.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

public class StockFuncBaseActivity_ViewBinding<T extends StockFuncBaseActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  public StockFuncBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HScrollTitleBar.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
          target.onClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitleBar = null;
    target.iv_back = null;
    target.tv_title = null;

    // Removing the listener stops the view from keeping the activity reachable after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
