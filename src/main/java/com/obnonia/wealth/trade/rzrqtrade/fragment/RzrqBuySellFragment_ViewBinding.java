/*
 * Binds the fragment's views from a root view and wires click handling. The constructor looks up
 * each view by id, casts it to the field's type and stores it on the target fragment. Three of
 * those views (commit button, code row, select row) get debouncing click listeners that all
 * forward to the same target.onClick, so that method must tell them apart by the view passed in.
 * Those three views are also kept here, so unbind can detach their listeners after clearing every
 * target field.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

/**
 * Holds the fragment being bound; unbind sets it to null to mark the bindings as released.
 */
public class RzrqBuySellFragment_ViewBinding<T extends RzrqBuySellFragment> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove this view's listener; the two fields below serve the same
     * purpose for their views.
     */
    private View btnCommitView;
    private View rlCodeView;
    private View rlSjwtSelectView;

    public RzrqBuySellFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        // findRequiredView throws when the id is not found under source, and the description
        // string names the field and method in that error; the result is then cast separately
        // because the same view also gets a listener.
        View view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
        target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
        btnCommitView = view;
        // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
        // quick double tap on commit reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
        view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
        target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
        rlCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivSjwtSelect = Utils.findRequiredViewAsType(source, R.id.iv_sjwt_select, "field 'ivSjwtSelect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.Rl_sjwt_select, "field 'rlSjwtSelect' and method 'onClick'");
        target.rlSjwtSelect = Utils.castView(view, R.id.Rl_sjwt_select, "field 'rlSjwtSelect'", RelativeLayout.class);
        rlSjwtSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlCommit = Utils.findRequiredViewAsType(source, R.id.ll_commit, "field 'mLlCommit'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call hits this check, because the first call sets target to null at its
        // end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mBtnCommit = null;
        target.mStockFiveView = null;
        target.mPriceAmountView = null;
        target.mRlCode = null;
        target.ivSjwtSelect = null;
        target.rlSjwtSelect = null;
        target.mLlCommit = null;

        // Each anonymous listener captures target, so removing it stops the views from keeping the
        // fragment reachable after unbind.
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;
        rlCodeView.setOnClickListener(null);
        rlCodeView = null;
        rlSjwtSelectView.setOnClickListener(null);
        rlSjwtSelectView = null;

        // Cleared last so a failure earlier in unbind leaves the object still marked as bound.
        this.target = null;
    }
}
