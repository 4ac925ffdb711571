/*
 * Binds the contract screen's title, back arrow and title bar to its fields, and routes back-arrow
 * taps to onClick. Each lookup is required and type-checked, so a layout without one of these ids
 * fails during construction. unbind clears the three fields, removes the click listener, and
 * throws if it is called a second time.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class ChoseContractActivity_ViewBinding<T extends ChoseContractActivity> implements Unbinder {
  protected T target;

  private View clickView;

  public ChoseContractActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    // This one lookup serves both the iv_back field and its click handler. The view is saved in
    // clickView so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedId) {
        target.onClick();
      }
    });
    // rl_title is only bound and later cleared; it has no listener attached here.
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this guard stops a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.rl_title = null;

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
