/*
 * Wires three views from an inflated layout into a fragment's fields and later releases them. The
 * constructor looks up each view by id under source and casts it to the field's type. unbind must
 * come after the constructor and only once, because it clears the fields and the stored target.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

public class StockTradeTypeBaseFragment_ViewBinding<T extends StockTradeTypeBaseFragment> implements Unbinder {
  protected T target;

  public StockTradeTypeBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Butterknife's required lookup throws when the id is absent under source, so the layout must
    // contain all three ids.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HScrollTitleBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.mTitleBar = null;

    this.target = null;
  }
}
