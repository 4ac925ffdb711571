/*
 * Wires USStockDetailView's seven view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each required id under source and stores the cast view on the
 * target. unbind nulls the same fields and then drops the target, so a second unbind throws
 * instead of running twice.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class USStockDetailView_ViewBinding<T extends USStockDetailView> implements Unbinder {
  protected T target;

  public USStockDetailView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing or
    // the view has another type, so the layout must contain all seven ids with matching view
    // classes.
    target.tvSellPrice = Utils.findRequiredViewAsType(source, R.id.tv_sell_price, "field 'tvSellPrice'", TextView.class);
    target.tvSellVol = Utils.findRequiredViewAsType(source, R.id.tv_sell_vol, "field 'tvSellVol'", TextView.class);
    target.tvBuyPrice = Utils.findRequiredViewAsType(source, R.id.tv_buy_price, "field 'tvBuyPrice'", TextView.class);
    target.tvBuyVol = Utils.findRequiredViewAsType(source, R.id.tv_buy_vol, "field 'tvBuyVol'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.llSell = Utils.findRequiredViewAsType(source, R.id.ll_sell1, "field 'llSell'", LinearLayout.class);
    target.llBuy = Utils.findRequiredViewAsType(source, R.id.ll_buy1, "field 'llBuy'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSellPrice = null;
    target.tvSellVol = null;
    target.tvBuyPrice = null;
    target.tvBuyVol = null;
    target.mListView = null;
    target.llSell = null;
    target.llBuy = null;

    this.target = null;
  }
}
