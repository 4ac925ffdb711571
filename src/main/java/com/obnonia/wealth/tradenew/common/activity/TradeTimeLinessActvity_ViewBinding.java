/*
 * Binds TradeTimeLinessActvity's title, list and hint views from the layout and routes debounced
 * back-button clicks to its onClick. unbind nulls those fields and the back listener, and throws
 * if it is called a second time.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TradeTimeLinessActvity_ViewBinding<T extends TradeTimeLinessActvity> implements Unbinder {
  protected T target;

  /**
   * The only reference to the back view, held so unbind can clear its listener.
   */
  private View viewBack;

  public TradeTimeLinessActvity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.tvTishi = Utils.findRequiredViewAsType(source, R.id.tv_tishi, "field 'tvTishi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mListView = null;
    target.tvTishi = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
