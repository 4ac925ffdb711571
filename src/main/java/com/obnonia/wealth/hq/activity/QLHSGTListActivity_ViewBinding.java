/*
 * Wires QLHSGTListActivity's views: the constructor finds the back, title, search, indicator and
 * pager views in source and stores them in the activity. Clicks on back and search go through
 * debouncing listeners to back() and searchCode(). unbind clears every stored field and removes
 * both click listeners, and it can only run once.
 */
package com.obnonia.wealth.hq.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockSubIndicator;

public class QLHSGTListActivity_ViewBinding<T extends QLHSGTListActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View searchView;

  public QLHSGTListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The back view is kept so that unbind can remove its listener later.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'searchCode'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    // The search view is kept for the same reason as the back view.
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchCode();
      }
    });
    // Both views must exist in the layout; the required lookup fails otherwise.
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'indicatorView'", StockSubIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or an unbind after clearing, throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.ivSearch = null;
    target.indicatorView = null;
    target.viewPager = null;

    // Removing the listeners drops the views' references to the activity before the stored views
    // are released.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}
