/*
 * Connects an OptionTradeFragment to its layout. The constructor finds the two grid views, the
 * list view and the logged-out button in the source view and stores them in the fragment's fields.
 * Clicks on the button are debounced and routed to the fragment's onClick. unbind undoes all of
 * this once: it nulls those fields, detaches the click listener and drops the target, and a second
 * call throws IllegalStateException.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.trade.common.widget.MyListView;

public class OptionTradeFragment_ViewBinding<T extends OptionTradeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same button view it was set on.
   */
  private View unLoginView;

  public OptionTradeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRvField = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mRvField'", ExpandGridView.class);
    target.mRvGrid = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRvGrid'", ExpandGridView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mRvList'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.btn_unLogin, "field 'mBtnUnlogin' and method 'onClick'");
    target.mBtnUnlogin = Utils.castView(view, R.id.btn_unLogin, "field 'mBtnUnlogin'", Button.class);
    unLoginView = view;
    // The debouncing listener drops taps that come right after an accepted one, so a rapid double
    // tap calls onClick once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRvField = null;
    target.mRvGrid = null;
    target.mRvList = null;
    target.mBtnUnlogin = null;

    unLoginView.setOnClickListener(null);
    unLoginView = null;

    this.target = null;
  }
}
