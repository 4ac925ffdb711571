/*
 * Finds web_invest in the root view as a BridgeWebView, stores it in webInvest, and nulls it on
 * unbind; the lookup throws if the view is missing or of another type.
 */
package com.obnonia.wealth.haishun;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.obnonia.wealth.R;

public class HaishunInvestFragment_ViewBinding<T extends HaishunInvestFragment> implements Unbinder {
  protected T target;

  public HaishunInvestFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webInvest = Utils.findRequiredViewAsType(source, R.id.web_invest, "field 'webInvest'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webInvest = null;

    this.target = null;
  }
}
