/*
 * Binds the four views of TradeNewChangeOrderQueryFragment from the inflated layout and clears
 * them again on unbind. The constructor looks up each view by id through Utils.findRequiredView,
 * which fails when an id is missing, and keeps the fragment so unbind can null the same fields. A
 * second unbind throws IllegalStateException, because the first one already cleared the fragment
 * reference.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;

public class TradeNewChangeOrderQueryFragment_ViewBinding<T extends TradeNewChangeOrderQueryFragment> implements Unbinder {
  protected T fragment;

  public TradeNewChangeOrderQueryFragment_ViewBinding(T target, View source) {
    this.fragment = target;

    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'mHeadView'", MyStickyHeadView.class);
    target.mHVListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mHVListView'", MyHVListView.class);
    target.queryEmptyView = Utils.findRequiredView(source, R.id.query_empty_ll, "field 'queryEmptyView'");
    target.queryEmptyImageView = Utils.findRequiredViewAsType(source, R.id.query_empty_iv, "field 'queryEmptyImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mHeadView = null;
    target.mHVListView = null;
    target.queryEmptyView = null;
    target.queryEmptyImageView = null;

    this.fragment = null;
  }
}
