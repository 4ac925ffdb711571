/*
 * Butter Knife binder that assigns the title and back labels of LoginBaseActivity by id in its
 * constructor and sets them to null in unbind. Each lookup throws if the id is missing or the view
 * has another type, and a second unbind throws.
 */
package com.obnonia.wealth.trade.common.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class LoginBaseActivity_ViewBinding<T extends LoginBaseActivity> implements Unbinder {
  protected T target;

  public LoginBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvBack = null;

    this.target = null;
  }
}
