/*
 * Connects RzrqFuncBaseActivity's annotated fields to views under source and routes the back
 * view's click to target.onClick. unbind undoes both and may run only once, throwing
 * IllegalStateException on a second call.
 */
package com.obnonia.wealth.trade.rzrqtrade.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

public class RzrqFuncBaseActivity_ViewBinding<T extends RzrqFuncBaseActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View backView;

  public RzrqFuncBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HScrollTitleBar.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    // Butter Knife's debouncing listener drops a click that follows too soon after the previous
    // one before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.iv_back = null;
    target.tv_title = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
