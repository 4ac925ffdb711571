/*
 * Binds the icon of an HqIpoView and wires a tap on the row to its onClick through a debouncing
 * listener, which drops rapid repeat taps. The row view is kept so unbind can detach the listener;
 * a second unbind throws IllegalStateException.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HqIpoView_ViewBinding<T extends HqIpoView> implements Unbinder {
  protected T target;

  private View rlIpoView;

  public HqIpoView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_ipo, "method 'onClick'");
    rlIpoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvIcon = null;

    rlIpoView.setOnClickListener(null);
    rlIpoView = null;

    this.target = null;
  }
}
