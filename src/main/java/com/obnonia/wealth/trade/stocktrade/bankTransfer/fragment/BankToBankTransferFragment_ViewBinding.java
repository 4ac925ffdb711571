/*
 * Binds BankToBankTransferFragment's annotated fields to views found under the given root, and
 * sends transfer-button clicks to the fragment's onClick. The constructor looks up each view by id
 * and fails if a view is missing or has the wrong type. unbind undoes this so the fragment no
 * longer holds the views.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;

public class BankToBankTransferFragment_ViewBinding<T extends BankToBankTransferFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View transferButton;

  public BankToBankTransferFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTsvBankOut = Utils.findRequiredViewAsType(source, R.id.tsv_bank_account_out, "field 'mTsvBankOut'", TradeSpinnerView.class);
    target.mTsvBankIn = Utils.findRequiredViewAsType(source, R.id.tsv_bank_account_in, "field 'mTsvBankIn'", TradeSpinnerView.class);
    target.mTsvBankBz = Utils.findRequiredViewAsType(source, R.id.tsv_bank_bz, "field 'mTsvBankBz'", TradeSpinnerView.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.tv_tansfer_money, "field 'mEtMoney'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.tv_bank_pwd, "field 'mEtPwd'", EditText.class);
    transferButton = Utils.findRequiredView(source, R.id.btn_bank_tans, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that follow too quickly, so a fast double tap
    // triggers onClick once.
    transferButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTsvBankOut = null;
    target.mTsvBankIn = null;
    target.mTsvBankBz = null;
    target.mEtMoney = null;
    target.mEtPwd = null;

    transferButton.setOnClickListener(null);
    transferButton = null;

    this.target = null;
  }
}
