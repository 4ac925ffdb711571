/*
 * Connects the fragment's fields to views found by ID in source and wires the commit button.
 * findRequiredViewAsType fails if a view is missing or has another type. unbind undoes all of this
 * and clears target, so a second call throws.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;

public class PledgeInitFragment_ViewBinding<T extends PledgeInitFragment> implements Unbinder {
    /**
     * Held so unbind can null out the fragment's fields; null means the bindings are already
     * released.
     */
    protected T target;

    /**
     * Kept so unbind can detach its click listener.
     */
    private View commitButton;

    public PledgeInitFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTsvGdzh = Utils.findRequiredViewAsType(source, R.id.tsv_gdzh, "field 'mTsvGdzh'", TradeSpinnerView.class);
        target.mTsvDeadline = Utils.findRequiredViewAsType(source, R.id.tsv_deadline_type, "field 'mTsvDeadline'", TradeSpinnerView.class);
        target.mTavMoney = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'mTavMoney'", TradeAmountView.class);
        target.mTaoAmount = Utils.findRequiredViewAsType(source, R.id.trade_amount_only, "field 'mTaoAmount'", TradeOnlyAmountView.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mTvAvailableAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAvailableAmount'", TextView.class);
        target.mTvRepurchaseRate = Utils.findRequiredViewAsType(source, R.id.tv_repurchase_rate, "field 'mTvRepurchaseRate'", TextView.class);
        target.mTvConvertRate = Utils.findRequiredViewAsType(source, R.id.tv_convert_rate, "field 'mTvConvertRate'", TextView.class);
        target.mTvProtocolPrice = Utils.findRequiredViewAsType(source, R.id.tv_protocol_price, "field 'mTvProtocolPrice'", TextView.class);

        commitButton = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
        // DebouncingOnClickListener drops rapid repeated clicks before forwarding to the
        // fragment's onClick.
        commitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTsvGdzh = null;
        target.mTsvDeadline = null;
        target.mTavMoney = null;
        target.mTaoAmount = null;
        target.mEtCode = null;
        target.mTvCodeName = null;
        target.mTvAvailableAmount = null;
        target.mTvRepurchaseRate = null;
        target.mTvConvertRate = null;
        target.mTvProtocolPrice = null;

        // Removing the listener ensures the button no longer references the fragment.
        commitButton.setOnClickListener(null);
        commitButton = null;

        this.target = null;
    }
}
