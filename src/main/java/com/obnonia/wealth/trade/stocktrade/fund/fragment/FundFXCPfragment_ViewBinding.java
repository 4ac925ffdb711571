/*
 * Binds the fragment's mWb field to the wb view in the source layout and nulls it on unbind, which
 * throws if called a second time.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FundFXCPfragment_ViewBinding<T extends FundFXCPfragment> implements Unbinder {
  protected T target;

  public FundFXCPfragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mWb = Utils.findRequiredViewAsType(source, R.id.wb, "field 'mWb'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWb = null;

    this.target = null;
  }
}
