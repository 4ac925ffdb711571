/*
 * Wires QLHKStockListActivity's views: the constructor looks up the four required views in source,
 * stores them in the activity's fields, and routes clicks on the back and search icons through
 * debouncing listeners to onClick and onSearch. unbind reverses this by clearing the fields and
 * removing both click listeners.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVScrollView;

public class QLHKStockListActivity_ViewBinding<T extends QLHKStockListActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View searchView;

  public QLHKStockListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    // The back view is kept so that unbind can remove its click listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mHvScrollView = Utils.findRequiredViewAsType(source, R.id.hvScrollView, "field 'mHvScrollView'", HVScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'mIvSearch' and method 'onSearch'");
    target.mIvSearch = Utils.castView(view, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    // The search view is kept for the same reason as the back view.
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or an unbind after clearing, throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mHvScrollView = null;
    target.mIvSearch = null;

    // Removing the listeners drops the views' references to the activity before the stored views
    // are released.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}
