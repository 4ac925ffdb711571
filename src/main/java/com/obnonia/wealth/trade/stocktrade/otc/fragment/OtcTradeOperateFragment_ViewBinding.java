/*
 * Connects the fragment's view fields and click handling to the inflated layout. The constructor
 * looks up each required view by id, casts it to the field's type and stores it on the target. It
 * also attaches debouncing listeners to the commit button, the pay-flag text and the code-name
 * text, each of which forwards to target.onClick. unbind may be called once: it nulls the fields,
 * detaches the listeners and drops its own references.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;

public class OtcTradeOperateFragment_ViewBinding<T extends OtcTradeOperateFragment> implements Unbinder {
  /**
   * Cleared at the end of unbind, so a second unbind finds it null and throws.
   */
  protected T target;

  /**
   * Click views are kept separately so that unbind can still detach their listeners after the
   * target's fields are nulled.
   */
  private View viewCodeName;

  private View viewPayFlag;

  private View viewBtnCommit;

  public OtcTradeOperateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is absent or the view has
    // another type.
    target.mLlPayFlag = Utils.findRequiredViewAsType(source, R.id.ll_pay_flag, "field 'mLlPayFlag'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    viewBtnCommit = view;
    // DebouncingOnClickListener drops a click that follows too closely on the previous one, so a
    // quick double tap on commit is not delivered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay_flag, "field 'mTvPayFlag' and method 'onClick'");
    target.mTvPayFlag = Utils.castView(view, R.id.tv_pay_flag, "field 'mTvPayFlag'", TextView.class);
    viewPayFlag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
    viewCodeName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlPayFlag = null;
    target.mBtnCommit = null;
    target.mTvPayFlag = null;
    target.mEtCode = null;
    target.mTvName = null;
    target.tradeAmountView = null;

    // Removing the listeners stops the views from holding a reference to the fragment after
    // unbinding.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewPayFlag.setOnClickListener(null);
    viewPayFlag = null;
    viewCodeName.setOnClickListener(null);
    viewCodeName = null;

    this.target = null;
  }
}
