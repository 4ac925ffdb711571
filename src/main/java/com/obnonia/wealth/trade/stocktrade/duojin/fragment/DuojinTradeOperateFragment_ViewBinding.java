/*
 * Connects the fragment's layout views to its fields by id and forwards clicks on the commit
 * button, the pay-mode text and the name text to its onClick; unbind undoes all of it.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;

public class DuojinTradeOperateFragment_ViewBinding<T extends DuojinTradeOperateFragment> implements Unbinder {
    protected T target;

    private View viewBtnCommit;
    private View viewTvPayFlag;
    private View viewTvCodeName;

    /**
     * findRequiredView throws when an id is missing from the layout, so every bound field is set
     * once this constructor returns. Clickable views are kept in fields so that unbind can remove
     * their listeners.
     */
    public DuojinTradeOperateFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mLlPayFlag = Utils.findRequiredViewAsType(source, R.id.ll_pay_flag, "field 'mLlPayFlag'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
        target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
        viewBtnCommit = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a fast
        // double tap on commit reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pay_flag, "field 'mTvPayFlag' and method 'onClick'");
        target.mTvPayFlag = Utils.castView(view, R.id.tv_pay_flag, "field 'mTvPayFlag'", TextView.class);
        viewTvPayFlag = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
        target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
        viewTvCodeName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws because the first call sets target to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLlPayFlag = null;
        target.mBtnCommit = null;
        target.mTvPayFlag = null;
        target.mEtCode = null;
        target.mTvName = null;
        target.tradeAmountView = null;

        // Listeners are removed so the views no longer hold the target through their click
        // handlers.
        viewBtnCommit.setOnClickListener(null);
        viewBtnCommit = null;
        viewTvPayFlag.setOnClickListener(null);
        viewTvPayFlag = null;
        viewTvCodeName.setOnClickListener(null);
        viewTvCodeName = null;

        this.target = null;
    }
}
