/*
 * Binds the six views of BuySellQueueFragment from an inflated layout. The constructor looks up
 * each id with Butterknife's findRequiredViewAsType, which fails when a view is missing or has the
 * wrong type. Each result is written straight into the fragment's fields. unbind clears those
 * fields and the target.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class BuySellQueueFragment_ViewBinding<T extends BuySellQueueFragment> implements Unbinder {
  protected T target;

  public BuySellQueueFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mGvSell = Utils.findRequiredViewAsType(source, R.id.gvSell, "field 'mGvSell'", GridView.class);
    target.mGvBuy = Utils.findRequiredViewAsType(source, R.id.gvBuy, "field 'mGvBuy'", GridView.class);
    target.mTvSellHand = Utils.findRequiredViewAsType(source, R.id.tv_sell_hand, "field 'mTvSellHand'", TextView.class);
    target.mTvSellUnit = Utils.findRequiredViewAsType(source, R.id.tv_sell_unit, "field 'mTvSellUnit'", TextView.class);
    target.mTvBuyHand = Utils.findRequiredViewAsType(source, R.id.tv_buy_hand, "field 'mTvBuyHand'", TextView.class);
    target.mTvBuyUnit = Utils.findRequiredViewAsType(source, R.id.tv_buy_unit, "field 'mTvBuyUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGvSell = null;
    target.mGvBuy = null;
    target.mTvSellHand = null;
    target.mTvSellUnit = null;
    target.mTvBuyHand = null;
    target.mTvBuyUnit = null;

    // Dropping the target is what makes a later unbind fail instead of clearing the fields again.
    this.target = null;
  }
}
