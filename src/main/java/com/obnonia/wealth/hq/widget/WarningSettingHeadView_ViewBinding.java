/*
 * Binds the five text views of WarningSettingHeadView by id and clears them on unbind, which may
 * run only once.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class WarningSettingHeadView_ViewBinding<T extends WarningSettingHeadView> implements Unbinder {
  protected T target;

  public WarningSettingHeadView_ViewBinding(T target, View source) {
    this.target = target;

    // The third argument only describes the field in the error raised when the id is missing or
    // has the wrong type. It does not affect which view is bound.
    target.tvZqmc = Utils.findRequiredViewAsType(source, R.id.tv_zqmc, "", TextView.class);
    target.tvZqdm = Utils.findRequiredViewAsType(source, R.id.tv_zqdm, "", TextView.class);
    target.tvNow = Utils.findRequiredViewAsType(source, R.id.tv_now, "field 'tvNow'", TextView.class);
    target.tvZd = Utils.findRequiredViewAsType(source, R.id.tv_zd, "", TextView.class);
    target.tvFd = Utils.findRequiredViewAsType(source, R.id.tv_fd, "", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are nulled before the binding drops the target itself.
    target.tvZqmc = null;
    target.tvZqdm = null;
    target.tvNow = null;
    target.tvZd = null;
    target.tvFd = null;

    this.target = null;
  }
}
