/*
 * Connects the three views used by RzrqTradeTypeBaseFragment in the ButterKnife style. The
 * constructor finds each view by id in the inflated source and assigns it to the target's
 * package-visible field, failing if one is missing or has the wrong type. unbind clears those
 * fields and the target.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

public class RzrqTradeTypeBaseFragment_ViewBinding<T extends RzrqTradeTypeBaseFragment> implements Unbinder {
  protected T target;

  public RzrqTradeTypeBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HScrollTitleBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.mTitleBar = null;

    this.target = null;
  }
}
