/*
 * Connects FundConvertOperateFragment's fields to views in the source layout and sends clicks from
 * three of those views to target.onClick; unbind reverses this and works only once. Each required
 * lookup fails when its id is absent, so the layout must contain all seven ids used here.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;

public class FundConvertOperateFragment_ViewBinding<T extends FundConvertOperateFragment> implements Unbinder {
  /**
   * Nulled by unbind; a null here marks the bindings as released.
   */
  protected T target;

  /**
   * The three clicked views are kept so that unbind can remove their listeners.
   */
  private View codeNameView;

  private View commitView;

  private View convertCodeNameView;

  public FundConvertOperateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mEtCodeConvert = Utils.findRequiredViewAsType(source, R.id.tv_code_convert, "field 'mEtCodeConvert'", EditText.class);
    View view;
    // tv_code_name is both the mTvName field and a click source, so it is found once, cast for the
    // field and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
    codeNameView = view;
    // Debouncing listeners filter out rapid repeated taps before onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvPrePrice = Utils.findRequiredViewAsType(source, R.id.tv_pre_price, "field 'mTvPrePrice'", TextView.class);
    target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_convert_code_name, "method 'onClick'");
    convertCodeNameView = view;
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
    // A second call throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtCode = null;
    target.mEtCodeConvert = null;
    target.mTvName = null;
    target.mTvPrePrice = null;
    target.tradeAmountView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    codeNameView.setOnClickListener(null);
    codeNameView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    convertCodeNameView.setOnClickListener(null);
    convertCodeNameView = null;

    this.target = null;
  }
}
