/*
 * Looks up seven required TextViews by id in the given root view and assigns them to the message
 * fragment's fields. On unbind it nulls those fields and the held target so the views can be
 * released, and a second unbind throws.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FundTradeMessageFragment_ViewBinding<T extends FundTradeMessageFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails if its id is missing or the view is not a TextView, and the quoted field
   * name goes into the error message.
   */
  public FundTradeMessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_mamager = Utils.findRequiredViewAsType(source, R.id.tv_mamager, "field 'tv_mamager'", TextView.class);
    target.tv_min_buy = Utils.findRequiredViewAsType(source, R.id.tv_min_buy, "field 'tv_min_buy'", TextView.class);
    target.tv_min_request = Utils.findRequiredViewAsType(source, R.id.tv_min_request, "field 'tv_min_request'", TextView.class);
    target.tv_min_repurchase = Utils.findRequiredViewAsType(source, R.id.tv_min_repurchase, "field 'tv_min_repurchase'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_risk = Utils.findRequiredViewAsType(source, R.id.tv_risk, "field 'tv_risk'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_mamager = null;
    target.tv_min_buy = null;
    target.tv_min_request = null;
    target.tv_min_repurchase = null;
    target.tv_total = null;
    target.tv_state = null;
    target.tv_risk = null;

    this.target = null;
  }
}
