/*
 * Connects a RzrqZJHKFragment to its layout. The constructor looks up the total-debt label, the
 * available-money label and the amount field by id and stores them in the fragment's fields. It
 * also routes clicks on the commit button to the fragment's onClick. unbind nulls those fields,
 * detaches the click listener and clears target, so a second call throws IllegalStateException.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class RzrqZJHKFragment_ViewBinding<T extends RzrqZJHKFragment>
        implements Unbinder {
    protected T target;

    public RzrqZJHKFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvTotalDebt = Utils.findRequiredViewAsType(source, R.id.tv_total_debt, "field 'mTvTotalDebt'", TextView.class);
        target.mTvAvailableMoney = Utils.findRequiredViewAsType(source, R.id.tv_available_money, "field 'mTvAvailableMoney'", TextView.class);
        target.mEtRepayMoney = Utils.findRequiredViewAsType(source, R.id.et_repay_money, "field 'mEtRepayMoney'", EditText.class);
        View butterknifeBtnCommit = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
        // The commit view is kept so that unbind can remove its listener later.
        this.commitView = butterknifeBtnCommit;
        // The debouncing listener ignores clicks that arrive too close together, so a quick double
        // tap reaches onClick once.
        commitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mTvTotalDebt = null;
            target.mTvAvailableMoney = null;
            target.mEtRepayMoney = null;

            // Removing the listener drops its hold on target, so the button can no longer call
            // into a detached fragment.
            commitView.setOnClickListener(null);
            commitView = null;

            this.target = null;
        }
    }

    private View commitView;
}
