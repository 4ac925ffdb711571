/*
 * Binds the bottom control bar of a QLMainActivity from its view when constructed and sets it to
 * null on unbind; a second unbind throws IllegalStateException because the target has already been
 * cleared.
 */
package com.obnonia.wealth.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.BtmControlBar;

public class QLMainActivity_ViewBinding<T extends QLMainActivity> implements Unbinder {
  protected T target;

  public QLMainActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mBtmControlBar = Utils.findRequiredViewAsType(view, R.id.btmBar, "field 'mBtmControlBar'", BtmControlBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mBtmControlBar = null;
    this.target = null;
  }
}
