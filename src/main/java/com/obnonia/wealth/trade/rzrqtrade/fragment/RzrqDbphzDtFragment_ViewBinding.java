/*
 * Wires the fragment's annotated views and clicks: the constructor finds each view by id, casts it
 * to the field's type and assigns it to the target. Three views get debouncing click listeners,
 * which forward to target.onClick. unbind clears those fields and listeners, and a second call
 * throws.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

public class RzrqDbphzDtFragment_ViewBinding<T extends RzrqDbphzDtFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listeners it attached.
     */
    private View searchCodeView;
    private View sjwtSelectView;
    private View buttonCommitView;

    /**
     * findRequiredView throws when an id is missing from source; the description string names the
     * field or method in that error.
     */
    public RzrqDbphzDtFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        View btnCommitView = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
        target.mBtnCommit = Utils.castView(btnCommitView, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
        buttonCommitView = btnCommitView;
        // DebouncingOnClickListener drops clicks that follow another one in quick succession.
        buttonCommitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);

        View sjwtView = Utils.findRequiredView(source, R.id.Rl_sjwt_select, "field 'rlSjwtSelect' and method 'onClick'");
        target.rlSjwtSelect = Utils.castView(sjwtView, R.id.Rl_sjwt_select, "field 'rlSjwtSelect'", RelativeLayout.class);
        sjwtSelectView = sjwtView;
        sjwtSelectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
        // rl_sub_code has only a click binding and no field.
        View searchCodeFindView = Utils.findRequiredView(source, R.id.rl_sub_code, "method 'onClick'");
        searchCodeView = searchCodeFindView;
        searchCodeFindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mBtnCommit = null;
        target.mStockFiveView = null;
        target.mPriceAmountView = null;
        target.rlSjwtSelect = null;
        target.mEtPwd = null;

        buttonCommitView.setOnClickListener(null);
        buttonCommitView = null;
        sjwtSelectView.setOnClickListener(null);
        sjwtSelectView = null;
        searchCodeView.setOnClickListener(null);
        searchCodeView = null;

        this.target = null;
    }
}
