/*
 * Binds GGTDeclareFragment's annotated fields to views in the given layout and routes clicks on
 * five views to the fragment's onClick. The constructor looks up each view and casts it, and keeps
 * every clickable view in a field. unbind then nulls the fragment's fields and removes those
 * listeners. The binder is used once: a second unbind throws.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;

public class GGTDeclareFragment_ViewBinding<T extends GGTDeclareFragment> implements Unbinder {
/**
 * Held until unbind; a null value marks the bindings as cleared.
 */
protected T target;
/**
 * These fields hold the commit button, the operate-type, declare-type and behavior-code labels,
 * and rl_sub_code, in that order, so unbind can remove their listeners.
 */
private View view2131492995;
private View view2131494017;
private View view2131493860;
private View view2131493810;
private View view2131493580;

public GGTDeclareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the quoted string names the
    // field in that error.
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    view2131492995 = view;
    // The debouncing listener drops clicks that follow too quickly, then forwards to onClick,
    // which dispatches by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.onClick(p0);
        }
    });
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    view = Utils.findRequiredView(source, R.id.tv_operate_type, "field 'mTvOperateType' and method 'onClick'");
    target.mTvOperateType = Utils.castView(view, R.id.tv_operate_type, "field 'mTvOperateType'", TextView.class);
    view2131494017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.onClick(p0);
        }
    });
    view = Utils.findRequiredView(source, R.id.tv_declare_type, "field 'mTvDeclareType' and method 'onClick'");
    target.mTvDeclareType = Utils.castView(view, R.id.tv_declare_type, "field 'mTvDeclareType'", TextView.class);
    view2131493860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.onClick(p0);
        }
    });
    view = Utils.findRequiredView(source, R.id.tv_behavior_code, "field 'mTvBehaviorCode' and method 'onClick'");
    target.mTvBehaviorCode = Utils.castView(view, R.id.tv_behavior_code, "field 'mTvBehaviorCode'", TextView.class);
    view2131493810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.onClick(p0);
        }
    });
    target.mAmountView = Utils.findRequiredViewAsType(source, R.id.amount_view, "field 'mAmountView'", TradeOnlyAmountView.class);
    target.mTv_gzdh2 = Utils.findRequiredViewAsType(source, R.id.tv_gzdh2, "field 'mTv_gzdh2'", TextView.class);
    // rl_sub_code has no field on the fragment; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "method 'onClick'");
    view2131493580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.onClick(p0);
        }
    });
}

@Override
public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCode = null;
    target.mTvCodeName = null;
    target.mBtnCommit = null;
    target.mStockFiveView = null;
    target.mTvOperateType = null;
    target.mTvDeclareType = null;
    target.mTvBehaviorCode = null;
    target.mAmountView = null;
    target.mTv_gzdh2 = null;

    // The listeners capture the fragment, so removing them stops the views from keeping it
    // reachable.
    view2131492995.setOnClickListener(null);
    view2131492995 = null;
    view2131494017.setOnClickListener(null);
    view2131494017 = null;
    view2131493860.setOnClickListener(null);
    view2131493860 = null;
    view2131493810.setOnClickListener(null);
    view2131493810 = null;
    view2131493580.setOnClickListener(null);
    view2131493580 = null;

    this.target = null;
}
}
