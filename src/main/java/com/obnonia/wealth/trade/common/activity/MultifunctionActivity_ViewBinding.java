/*
 * Butter Knife binder for MultifunctionActivity that looks up the title, the back icon and the
 * title bar by id, and routes back-icon clicks to target.onClick. The clicked view is kept in
 * ivBackView so that unbind can remove its listener after clearing the fields.
 */
package com.obnonia.wealth.trade.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class MultifunctionActivity_ViewBinding<T extends MultifunctionActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  public MultifunctionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread enables it
    // again, so a quick double tap on back calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.rl_title = null;

    // Removing the listener releases the anonymous listener's reference to target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
