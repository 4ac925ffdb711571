/*
 * Butter Knife binding for the buy fragment: construction looks up the required buySellView and
 * assigns it. unbind nulls the view field and the stored target, so calling unbind twice throws.
 */
package com.obnonia.wealth.trade;

import com.obnonia.wealth.R;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.trade.common.widget.BuySellMainView;

public class TestBuySellFragment_ViewBinding<T extends TestBuySellFragment> implements Unbinder {
  protected T target;

  public TestBuySellFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.buySellView = Utils.findRequiredViewAsType(source, R.id.buySellView, "field 'buySellView'", BuySellMainView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buySellView = null;

    this.target = null;
  }
}
