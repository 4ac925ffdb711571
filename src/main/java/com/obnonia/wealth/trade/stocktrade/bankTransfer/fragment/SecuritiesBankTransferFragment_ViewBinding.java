/*
 * Connects a SecuritiesBankTransferFragment to its layout. The constructor stores five looked-up
 * views in the fragment's fields, including the available-amount text from tv_query_bank_money. It
 * routes clicks on the transfer button and the bank row to the fragment's onClick. unbind clears
 * those fields, detaches both listeners and drops the target. It may run once; a second call
 * throws IllegalStateException.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class SecuritiesBankTransferFragment_ViewBinding<T extends SecuritiesBankTransferFragment>
        implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listeners.
     */
    private View bankView;
    private View transferView;

    public SecuritiesBankTransferFragment_ViewBinding(final T target, View source) {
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
        target.mTvMoneyAvailable = Utils.findRequiredViewAsType(source,
                R.id.tv_query_bank_money, "field 'mTvMoneyAvailable'",
                TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_bank_tans, "method 'onClick'");
        transferView = view;
        // Both views call the same target.onClick, which branches on the view id, and debouncing
        // stops a quick double tap from submitting twice.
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
        // A second unbind fails here with a clear message instead of a NullPointerException on the
        // already cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvBankName = null;
        target.mTvMoneyTypeName = null;
        target.mEtTransferMoney = null;
        target.mEtBankPwd = null;
        target.mTvMoneyAvailable = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the unbound fragment.
        transferView.setOnClickListener(null);
        transferView = null;
        bankView.setOnClickListener(null);
        bankView = null;

        this.target = null;
    }
}
