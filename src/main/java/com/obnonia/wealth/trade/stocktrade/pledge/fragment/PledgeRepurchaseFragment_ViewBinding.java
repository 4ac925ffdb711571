/*
 * Binds the fragment's annotated view fields from the inflated layout and connects the commit
 * button to the fragment's onClick through a debouncing click listener. Each lookup is a required
 * lookup matching an id to a field type. unbind reverses all of this: it clears the fields,
 * detaches the listener, and refuses a second call.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.fragment;

import com.obnonia.wealth.R;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.trade.common.widget.TradeContentView;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;

public class PledgeRepurchaseFragment_ViewBinding<T extends PledgeRepurchaseFragment> implements Unbinder {
    /**
     * Held so unbind can clear its fields. It is null once unbind has run, which is how a repeated
     * unbind is detected.
     */
    protected T target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View commitView;

    public PledgeRepurchaseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTsvSaccount = Utils.findRequiredViewAsType(source, R.id.tsv_gdzh, "field 'mTsvSaccount'", TradeSpinnerView.class);
        target.mTsvProtocal = Utils.findRequiredViewAsType(source, R.id.tsv_relate_protocal, "field 'mTsvProtocal'", TradeSpinnerView.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mTcvRepurchaseDate = Utils.findRequiredViewAsType(source, R.id.tcv_repurchase_date, "field 'mTcvRepurchaseDate'", TradeContentView.class);
        target.mTcvLoanMoney = Utils.findRequiredViewAsType(source, R.id.tcv_loan_money, "field 'mTcvLoanMoney'", TradeContentView.class);
        target.mTcvRepaymentMoney = Utils.findRequiredViewAsType(source, R.id.tcv_repayment_money, "field 'mTcvRepaymentMoney'", TradeContentView.class);
        target.mTcvLPRday = Utils.findRequiredViewAsType(source, R.id.tcv_LPR_day, "field 'mTcvLPRday'", TradeContentView.class);
        target.mTcvInterestRate = Utils.findRequiredViewAsType(source, R.id.tcv_interest_rate, "field 'mTcvInterestRate'", TradeContentView.class);
        target.mTcvDay = Utils.findRequiredViewAsType(source, R.id.tcv_day, "field 'mTcvDay'", TradeContentView.class);
        target.mTcvInterestMoney = Utils.findRequiredViewAsType(source, R.id.tcv_interest_money, "field 'mTcvInterestMoney'", TradeContentView.class);
        target.mTcvGuaranteRatio = Utils.findRequiredViewAsType(source, R.id.tv_guarante_ratio, "field 'mTcvGuaranteRatio'", TradeContentView.class);
        // Its description names the method, not a field, because the view is only used to route
        // clicks to target.onClick.
        commitView = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
        // The debouncing listener filters out rapid repeated taps before they reach onClick, which
        // limits repeated submit attempts.
        commitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTsvSaccount = null;
        target.mTsvProtocal = null;
        target.mEtCode = null;
        target.mTvCodeName = null;
        target.mTcvRepurchaseDate = null;
        target.mTcvLoanMoney = null;
        target.mTcvRepaymentMoney = null;
        target.mTcvLPRday = null;
        target.mTcvInterestRate = null;
        target.mTcvDay = null;
        target.mTcvInterestMoney = null;
        target.mTcvGuaranteRatio = null;

        // Removes the listener so the view no longer holds the anonymous class that refers to
        // target.
        commitView.setOnClickListener(null);
        commitView = null;

        // Cleared last, after every field has been set to null through it.
        this.target = null;
    }
}
