/*
 * Binds a fragment's fields to views found by id under a root view, and wires six of those views
 * to the fragment's onClick through debounced listeners. The constructor fills the fields once,
 * and lookups fail at once if the layout lacks an id or has a different widget class. unbind
 * clears the same fields, removes the six listeners and then clears the target, so it may be
 * called only once after a successful construction.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class GzxydjFragment_ViewBinding<T extends GzxydjFragment> implements Unbinder {
    /**
     * Holds the fragment while the binding is live; unbind sets it to null, and that null is what
     * a repeated unbind detects.
     */
    protected T target;

    /**
     * Only views given a click listener are remembered here, so that unbind can reach each of them
     * to remove it.
     */
    private View tvMmfxView;
    private View btnSubMrView;
    private View tvGzdhView;
    private View rlCodeView;
    private View btnSubMr2View;
    private View tvMoneyAllView;

    /**
     * The listeners capture this final parameter rather than the field, so the fragment stays
     * reachable through them until they are removed.
     */
    public GzxydjFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException, naming the quoted field, when the id
        // is absent under source or the view cannot be cast to the requested class.
        target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
        target.llPosition = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'llPosition'", LinearLayout.class);
        target.etSubPrice = Utils.findRequiredViewAsType(source, R.id.et_sub_price, "field 'etSubPrice'", EditText.class);
        target.etSubAmount = Utils.findRequiredViewAsType(source, R.id.et_sub_amount, "field 'etSubAmount'", EditText.class);
        View view;
        // The view is fetched and cast separately so one instance can fill the fragment field, the
        // field kept for unbind, and the listener target.
        view = Utils.findRequiredView(source, R.id.tv_mmfx, "field 'tvMmfx' and method 'onClick'");
        target.tvMmfx = Utils.castView(view, R.id.tv_mmfx, "field 'tvMmfx'", TextView.class);
        tvMmfxView = view;
        // Clicks arriving before the debouncing listener re-enables itself after an earlier
        // debounced click are ignored. The rest go to the fragment's one onClick, which
        // distinguishes them by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvAvaiableMoneyText = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money_text, "field 'tvAvaiableMoneyText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mSubMr' and method 'onClick'");
        target.mSubMr = Utils.castView(view, R.id.btn_sub_mr, "field 'mSubMr'", Button.class);
        btnSubMrView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These three ids must resolve to EditText views or subclasses in the layout; otherwise
        // the cast throws during construction.
        target.mYd = Utils.findRequiredViewAsType(source, R.id.rl_sub_yd, "field 'mYd'", EditText.class);
        target.mDs = Utils.findRequiredViewAsType(source, R.id.rl_sub_ds, "field 'mDs'", EditText.class);
        target.mGdh = Utils.findRequiredViewAsType(source, R.id.rl_sub_gdh, "field 'mGdh'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_gzdh, "field 'mTvGdzh' and method 'onClick'");
        target.mTvGdzh = Utils.castView(view, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
        tvGzdhView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
        target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
        rlCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_sub_mr2, "field 'mSubMr2' and method 'onClick'");
        target.mSubMr2 = Utils.castView(view, R.id.btn_sub_mr2, "field 'mSubMr2'", Button.class);
        btnSubMr2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAvaiableAmount = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_amount, "field 'mTvAvaiableAmount'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_pre_price, "field 'mTvPrice'", TextView.class);
        target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
        target.mTvAvaiableMoney = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money, "field 'mTvAvaiableMoney'", TextView.class);
        // The custom widget classes must match what the layout declares, because the cast checks
        // the class at runtime.
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
        view = Utils.findRequiredView(source, R.id.tv_money_all, "field 'mTvMoneyAll' and method 'onClick'");
        target.mTvMoneyAll = Utils.castView(view, R.id.tv_money_all, "field 'mTvMoneyAll'", TextView.class);
        tvMoneyAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
    }

    @Override
    public void unbind() {
        // One local reference serves both the guard and the field clears below.
        T target = this.target;
        // A repeated call finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field assigned in the constructor is cleared here; fragment code that reads one
        // after unbind gets null.
        target.mStockFiveView = null;
        target.llPosition = null;
        target.etSubPrice = null;
        target.etSubAmount = null;
        target.tvMmfx = null;
        target.tvAvaiableMoneyText = null;
        target.mSubMr = null;
        target.mYd = null;
        target.mDs = null;
        target.mGdh = null;
        target.mTvGdzh = null;
        target.mRlCode = null;
        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mSubMr2 = null;
        target.mTvAvaiableAmount = null;
        target.mTvPrice = null;
        target.mTrendLayout = null;
        target.mTvAvaiableMoney = null;
        target.mPriceAmountView = null;
        target.mStickyHeadView = null;
        target.mTvMoneyAll = null;
        target.mHVListView = null;

        // Each listener is removed before its view reference is dropped, which releases the
        // fragment captured by the listener. This relies on the constructor having finished, so
        // every stored view is non-null.
        tvMmfxView.setOnClickListener(null);
        tvMmfxView = null;
        btnSubMrView.setOnClickListener(null);
        btnSubMrView = null;
        tvGzdhView.setOnClickListener(null);
        tvGzdhView = null;
        rlCodeView.setOnClickListener(null);
        rlCodeView = null;
        btnSubMr2View.setOnClickListener(null);
        btnSubMr2View = null;
        tvMoneyAllView.setOnClickListener(null);
        tvMoneyAllView = null;

        // Cleared last, so a later unbind hits the guard above.
        this.target = null;
    }
}
