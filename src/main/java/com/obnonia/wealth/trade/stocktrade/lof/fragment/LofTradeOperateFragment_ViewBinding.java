/*
 * Binds the fragment's views with ButterKnife. The constructor looks up each required view by id,
 * stores it in the matching fragment field, and routes clicks on the name label and the commit
 * button to onClick. unbind reverses every assignment and detaches both click listeners.
 */
package com.obnonia.wealth.trade.stocktrade.lof.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;

public class LofTradeOperateFragment_ViewBinding<T extends LofTradeOperateFragment> implements Unbinder {
  protected T target;

  private View commitView;

  private View codeNameView;

  public LofTradeOperateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    // This view is both a field and a click source, so it is found once, then cast and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
    codeNameView = view;
    // Rapid repeated taps are debounced before reaching onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
    target.mTvPreValue = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_value, "field 'mTvPreValue'", TextView.class);
    target.mTvDynamicValue = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_value, "field 'mTvDynamicValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    commitView = view;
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
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtCode = null;
    target.mTvName = null;
    target.tradeAmountView = null;
    target.mTvPreValue = null;
    target.mTvDynamicValue = null;
    target.mBtnCommit = null;

    // The listeners are removed so the views no longer hold a reference to the fragment.
    codeNameView.setOnClickListener(null);
    codeNameView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
