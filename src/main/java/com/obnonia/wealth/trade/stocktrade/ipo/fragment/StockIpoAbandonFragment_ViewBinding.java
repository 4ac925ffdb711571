/*
 * Connects StockIpoAbandonFragment to its layout. The constructor looks up five text views by id
 * and stores them in the fragment's package-private fields, then routes btn_commit clicks to the
 * fragment's onClick. unbind undoes all of this once, and calling it a second time throws.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import com.obnonia.wealth.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class StockIpoAbandonFragment_ViewBinding<T extends StockIpoAbandonFragment> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener it installed.
     */
    private View commitView;

    public StockIpoAbandonFragment_ViewBinding(final T target, View view) {
        this.target = target;

        // Fails with an exception if the id is missing from the view or is not a TextView; the
        // quoted text names the field in that error message.
        target.mTvEntrustNo = Utils.findRequiredViewAsType(view, R.id.tv_entrust_no, "field 'mTvEntrustNo'", TextView.class);
        target.mTvCode = Utils.findRequiredViewAsType(view, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(view, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mTvAmount = Utils.findRequiredViewAsType(view, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
        target.mEtAbondonAmount = Utils.findRequiredViewAsType(view, R.id.et_amount, "field 'mEtAbondonAmount'", TextView.class);

        commitView = Utils.findRequiredView(view, R.id.btn_commit, "method 'onClick'");
        // The debouncing listener collapses rapid repeated taps, so a double tap does not start
        // two submissions.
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
        // Throws on a second call instead of failing later when it reaches the null commitView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvEntrustNo = null;
        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mTvAmount = null;
        target.mEtAbondonAmount = null;

        // Removing the listener stops the button from keeping the fragment reachable through the
        // anonymous listener.
        commitView.setOnClickListener(null);
        commitView = null;

        this.target = null;
    }
}
