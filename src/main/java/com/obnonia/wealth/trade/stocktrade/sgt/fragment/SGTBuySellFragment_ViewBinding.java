/*
 * Connects a buy/sell fragment to its layout. The constructor looks up each required view in the
 * source view and stores it in a field on the target. Taps on six of these views go to the
 * target's single onClick handler, and unbind reverses all of this. Views that carry a listener
 * are also kept in private fields, so unbind can detach their listeners after the target's fields
 * are cleared. Build one binding per inflated view and call unbind once, because a second call
 * throws.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

/**
 * The type parameter lets one binding serve subclasses, since it only touches fields and onClick
 * available on SGTBuySellFragment.
 */
public class SGTBuySellFragment_ViewBinding<T extends SGTBuySellFragment> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how unbind detects a repeated call.
     */
    protected T target;

    /**
     * Clickable views are kept here because unbind nulls the matching target fields first, and the
     * top view has no target field at all.
     */
    private View viewBtnCommit;

    private View viewRlCode;

    private View viewTvWtType;

    private View viewTvEffectType;

    private View viewTvGzdh2;

    private View viewTopView;

    /**
     * Each lookup throws if the id is missing from source or the view has the wrong type, and the
     * quoted description goes into the message, so a layout without one of these ids fails at bind
     * time instead of later.
     */
    public SGTBuySellFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;

        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        // Looked up as a plain View first so the same instance can be given a listener and kept,
        // then cast to the field's type.
        view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
        target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
        viewBtnCommit = view;
        // The debouncing wrapper drops taps that arrive before it re-enables itself, so a rapid
        // double press on commit fires onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All clickable views share this one handler, so target.onClick has to tell them
                // apart by the id of v.
                target.onClick(v);
            }
        });
        target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
        view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
        target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
        viewRlCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
        target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
        target.mIvSwitchLand = Utils.findRequiredViewAsType(source, R.id.iv_switch_land, "field 'mIvSwitchLand'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_wt_type, "field 'mTvWtType' and method 'onClick'");
        target.mTvWtType = Utils.castView(view, R.id.tv_wt_type, "field 'mTvWtType'", TextView.class);
        viewTvWtType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_effect_type, "field 'mTvEffectType' and method 'onClick'");
        target.mTvEffectType = Utils.castView(view, R.id.tv_effect_type, "field 'mTvEffectType'", TextView.class);
        viewTvEffectType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gzdh2, "field 'mTv_gzdh2' and method 'onClick'");
        target.mTv_gzdh2 = Utils.castView(view, R.id.tv_gzdh2, "field 'mTv_gzdh2'", TextView.class);
        viewTvGzdh2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvDT = Utils.findRequiredViewAsType(source, R.id.tv_sub_dt, "field 'mTvDT'", TextView.class);
        target.mTvZT = Utils.findRequiredViewAsType(source, R.id.tv_sub_zt, "field 'mTvZT'", TextView.class);
        target.mTvMsgs = Utils.findRequiredViewAsType(source, R.id.tv_msgs, "field 'mTvMsgs'", TextView.class);
        // The top view is bound only for its click, so the target has no field for it and only
        // viewTopView holds it.
        view = Utils.findRequiredView(source, R.id.id_topview, "method 'onClick'");
        viewTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the null check and the field clears use the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields stops the fragment from holding views after its view hierarchy is
        // gone.
        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mBtnCommit = null;
        target.mStockFiveView = null;
        target.mPriceAmountView = null;
        target.mRlCode = null;
        target.mStickyHeadView = null;
        target.mHVListView = null;
        target.mTrendLayout = null;
        target.mIvSwitchLand = null;
        target.mTvWtType = null;
        target.mTvEffectType = null;
        target.mTv_gzdh2 = null;
        target.mTvDT = null;
        target.mTvZT = null;
        target.mTvMsgs = null;

        // Removing the listeners drops the anonymous listeners' reference to target, so kept views
        // cannot keep the fragment alive.
        viewBtnCommit.setOnClickListener(null);
        viewBtnCommit = null;
        viewRlCode.setOnClickListener(null);
        viewRlCode = null;
        viewTvWtType.setOnClickListener(null);
        viewTvWtType = null;
        viewTvEffectType.setOnClickListener(null);
        viewTvEffectType = null;
        viewTvGzdh2.setOnClickListener(null);
        viewTvGzdh2 = null;
        viewTopView.setOnClickListener(null);
        viewTopView = null;

        // Nulling target last makes any later unbind call hit the exception above.
        this.target = null;
    }
}
