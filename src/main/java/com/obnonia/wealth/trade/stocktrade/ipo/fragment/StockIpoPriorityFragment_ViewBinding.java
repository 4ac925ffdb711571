/*
 * Connects StockIpoPriorityFragment to its layout. The constructor looks up five text views by id
 * and assigns them to the fragment's fields, then routes btn_commit clicks to the fragment's
 * onClick. unbind clears everything once, and a second call throws.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class StockIpoPriorityFragment_ViewBinding<T extends StockIpoPriorityFragment> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind call is detected.
     */
    protected T target;

    /**
     * Held only so that unbind can detach the click listener.
     */
    private View commitView;

    public StockIpoPriorityFragment_ViewBinding(final T target, View view) {
        this.target = target;

        // Throws if the id is missing from the view or is not a TextView; the quoted text names
        // the field in the error message.
        target.mTvGddm = Utils.findRequiredViewAsType(view, R.id.tv_gddm, "field 'mTvGddm'", TextView.class);
        target.mTvCode = Utils.findRequiredViewAsType(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(view, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mTvAmount = Utils.findRequiredViewAsType(view, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
        // The priority entry is typed as TextView, which is all the fragment needs to read and
        // clear its text.
        target.mEtYxj = Utils.findRequiredViewAsType(view, R.id.et_repay_yxj, "field 'mEtYxj'", TextView.class);

        commitView = Utils.findRequiredView(view, R.id.btn_commit, "method 'onClick'");
        // The debouncing listener collapses rapid repeated taps, so one double tap opens one
        // confirmation dialog, not two.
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvGddm = null;
        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mTvAmount = null;
        target.mEtYxj = null;

        // Detaching the listener stops the button from keeping the fragment reachable after
        // unbind.
        commitView.setOnClickListener(null);
        commitView = null;

        this.target = null;
    }
}
