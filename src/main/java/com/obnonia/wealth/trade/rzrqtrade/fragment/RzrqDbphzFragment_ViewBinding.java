/*
 * Binds the fragment's fields and click handling to a root view. Each required view is looked up
 * by id, cast to its field's type and stored in the fragment, and clicks on three views are routed
 * to onClick through a debouncing listener. unbind reverses this by clearing the fields and
 * listeners, and calling it twice throws.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

public class RzrqDbphzFragment_ViewBinding<T extends RzrqDbphzFragment> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131492995;

  private View view2131492870;

  private View view2131493580;

  public RzrqDbphzFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    // A single lookup both fills the field and gets the click listener.
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    view2131492995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
    view = Utils.findRequiredView(source, R.id.Rl_sjwt_select, "field 'rlSjwtSelect' and method 'onClick'");
    target.rlSjwtSelect = Utils.castView(view, R.id.Rl_sjwt_select, "field 'rlSjwtSelect'", RelativeLayout.class);
    view2131492870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_sub_code has no field; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "method 'onClick'");
    view2131493580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws IllegalStateException, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCode = null;
    target.mTvCodeName = null;
    target.mBtnCommit = null;
    target.mStockFiveView = null;
    target.mPriceAmountView = null;
    target.rlSjwtSelect = null;

    view2131492995.setOnClickListener(null);
    view2131492995 = null;
    view2131492870.setOnClickListener(null);
    view2131492870 = null;
    view2131493580.setOnClickListener(null);
    view2131493580 = null;
  }
}
