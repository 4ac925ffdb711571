/*
 * Binds the fragment's six view fields from the given view and sends clicks on the commit button,
 * pay-flag text and name text to the fragment's single onClick. DebouncingOnClickListener drops
 * rapid repeat clicks. unbind undoes all of this by nulling the fields, removing the listeners and
 * clearing target, so a second call throws.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.privatefund;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;

public class PrivateFundOperateFragment_ViewBinding<T extends PrivateFundOperateFragment> implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View commitView;

  private View payFlagView;

  private View codeNameView;

  public PrivateFundOperateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The same view variable is both cast into the field and given a listener. The description
    // strings are used in the error thrown when a required view is missing from the layout.
    target.mBtnCommit = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'"), R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvPayFlag = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_pay_flag, "field 'mTvPayFlag' and method 'onClick'"), R.id.tv_pay_flag, "field 'mTvPayFlag'", TextView.class);
    payFlagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mTvName = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'"), R.id.tv_code_name, "field 'mTvName'", TextView.class);
    codeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
    target.mTvPayText = Utils.findRequiredViewAsType(source, R.id.tv_pay_text, "field 'mTvPayText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The guard makes a second unbind fail with a clear error instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnCommit = null;
    target.mTvPayFlag = null;
    target.mEtCode = null;
    target.mTvName = null;
    target.tradeAmountView = null;
    target.mTvPayText = null;

    commitView.setOnClickListener(null);
    commitView = null;
    payFlagView.setOnClickListener(null);
    payFlagView = null;
    codeNameView.setOnClickListener(null);
    codeNameView = null;

    this.target = null;
  }
}
