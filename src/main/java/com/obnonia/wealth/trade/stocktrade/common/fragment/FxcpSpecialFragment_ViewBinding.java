/*
 * Connects FxcpSpecialFragment to its layout by looking up the required list view and wiring the
 * commit view's clicks to the fragment's onClick. unbind undoes both.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FxcpSpecialFragment_ViewBinding<T extends FxcpSpecialFragment> implements Unbinder {
  protected T target;

  private View commitView;

  public FxcpSpecialFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    View view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    commitView = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap calls onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
