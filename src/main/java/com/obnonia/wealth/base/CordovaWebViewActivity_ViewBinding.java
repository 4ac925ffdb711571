/*
 * Connects CordovaWebViewActivity's title bar views to its fields and routes clicks on the back
 * button to ClickBack, then undoes all of it in unbind. The constructor fails if any of the three
 * views is missing from source, and unbind may run only once.
 */
package com.obnonia.wealth.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class CordovaWebViewActivity_ViewBinding<T extends CordovaWebViewActivity> implements Unbinder {
  protected T target;

  private View backView;

  public CordovaWebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'ClickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can detach the click listener.
    backView = view;
    // The debouncing listener drops further clicks until the main thread has handled the click
    // already taken.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After one unbind, target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlTitle = null;
    target.ivBack = null;
    target.tvTitle = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
