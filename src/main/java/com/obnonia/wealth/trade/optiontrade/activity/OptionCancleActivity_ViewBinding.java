/*
 * Binds the cancel screen's title, back arrow and right button to its fields, and connects the
 * back arrow to onClick. Each view is looked up by id and must be present with the expected type.
 * unbind clears the fields and the back-arrow listener, and refuses a second call.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class OptionCancleActivity_ViewBinding<T extends OptionCancleActivity> implements Unbinder {
  protected T target;

  private View clickView;

  public OptionCancleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    // Only this view gets a listener from the binding, so it is the one saved for removal in
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedId) {
        target.onClick();
      }
    });
    // tv_right is only bound here. Its click listener comes from the activity, so unbind does not
    // clear that listener.
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.tv_right = null;

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
