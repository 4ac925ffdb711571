/*
 * Binds a MineItemView's label and info text views by id into its fields, throwing if either is
 * missing or is not a TextView. unbind nulls both fields, and a second call throws.
 */
package com.obnonia.wealth.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class MineItemView_ViewBinding<T extends MineItemView> implements Unbinder {
  protected T target;

  public MineItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLabel = null;
    target.tvInfo = null;

    this.target = null;
  }
}
