/*
 * Binds the WebView with id bocai_mine from the given root view into the fragment's webMine field,
 * and clears that field again on unbind.
 */
package com.obnonia.wealth.haishun;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class BoCaiMineFragment_ViewBinding<T extends BoCaiMineFragment> implements Unbinder {
  protected T target;

  public BoCaiMineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webMine = Utils.findRequiredViewAsType(source, R.id.bocai_mine, "field 'webMine'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webMine = null;

    this.target = null;
  }
}
