/*
 * Connects a BanktoSecuritiesTransferFragment to its layout. The constructor looks up seven views
 * in the source view and stores them in the fragment's fields. It also routes the clicks of three
 * views to the fragment's onClick, so that method has to tell the calls apart by view id. unbind
 * reverses both steps: it clears the fields, detaches the listeners and drops the target. Call the
 * constructor once per source view and unbind once after it; a second unbind throws
 * IllegalStateException.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class BanktoSecuritiesTransferFragment_ViewBinding<T extends BanktoSecuritiesTransferFragment>
        implements Unbinder {
    protected T target;

    /**
     * These three clickable views are kept only so that unbind can remove their listeners later.
     */
    private View bankView;
    private View transferView;
    private View bankMoneyQueryView;

    /**
     * Each lookup names the field or method it serves, and that text appears in the error when a
     * required id is missing from source.
     */
    public BanktoSecuritiesTransferFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'",
                TextView.class);
        target.mTvMoneyTypeName = Utils.findRequiredViewAsType(source, R.id.tv_bz_name, "field 'mTvMoneyTypeName'",
                TextView.class);
        target.mEtTransferMoney = Utils.findRequiredViewAsType(source, R.id.tv_tansfer_money,
                "field 'mEtTransferMoney'",
                EditText.class);
        target.mEtBankPwd = Utils.findRequiredViewAsType(source, R.id.tv_bank_pwd,
                "field 'mEtBankPwd'",
                EditText.class);
        target.mRlBankPwdQuery = Utils.findRequiredViewAsType(source,
                R.id.rl_bank_pwd_query, "field 'mRlBankPwdQuery'",
                RelativeLayout.class);
        target.mEtBankPwdQuery = Utils.findRequiredViewAsType(source,
                R.id.et_bank_pwd_query, "field 'mEtBankPwdQuery'",
                EditText.class);
        target.mTvBankMoney = Utils.findRequiredViewAsType(source, R.id.tv_bank_money,
                "field 'mTvBankMoney'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_bank_money_query, "method 'onClick'");
        bankMoneyQueryView = view;
        // The money-query, transfer and bank-row views all call the same target.onClick, and the
        // debouncing listener stops a quick double tap from reaching it twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_bank_tans, "method 'onClick'");
        transferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_bank, "method 'onClick'");
        bankView = view;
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
        // This guard turns a second unbind into a clear error instead of a NullPointerException on
        // the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvBankName = null;
        target.mTvMoneyTypeName = null;
        target.mEtTransferMoney = null;
        target.mEtBankPwd = null;
        target.mRlBankPwdQuery = null;
        target.mEtBankPwdQuery = null;
        target.mTvBankMoney = null;

        // Listeners are removed before the references are dropped, so the views can no longer call
        // into a fragment that has been unbound.
        bankMoneyQueryView.setOnClickListener(null);
        bankMoneyQueryView = null;
        transferView.setOnClickListener(null);
        transferView = null;
        bankView.setOnClickListener(null);
        bankView = null;

        this.target = null;
    }
}
