/*
 * Finds views in a fragment's layout by resource id, stores each in a field of the target
 * fragment, and sends clicks on six of them to the fragment's single onClick. The constructor must
 * run once, with a root view whose layout holds every listed id, before the fragment reads those
 * fields. unbind reverses this: it nulls the fragment's fields and detaches the six listeners.
 * Only the clickable views are also kept in this object's own fields, because unbind still needs
 * them after the fragment's references are gone.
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

public class GzlwtsFragment_ViewBinding<T extends GzlwtsFragment> implements Unbinder {
    /**
     * The fragment whose fields are filled; it stays non-null from construction until unbind, and
     * a null value marks the binding as already released.
     */
    protected T target;

    /**
     * Each of these fields holds one view that was given a click listener, so unbind can remove
     * it; views bound without a listener need no entry here.
     */
    private View tvMmfxView;
    private View btnSubMrView;
    private View tvGzdhView;
    private View rlCodeView;
    private View btnSubMr2View;
    private View tvMoneyAllView;

    /**
     * target is final so the anonymous listeners below can capture it. They call the fragment
     * directly, not through this.target, so the listeners keep the fragment reachable until unbind
     * removes them.
     */
    public GzlwtsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id under source and casts the result. A missing id
        // or a wrong type throws IllegalStateException, with the quoted text naming the field, so
        // a layout lacking any id here makes construction fail rather than leave a null field.
        target.llPosition = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'llPosition'", LinearLayout.class);
        target.etSubPrice = Utils.findRequiredViewAsType(source, R.id.et_sub_price, "field 'etSubPrice'", EditText.class);
        target.etSubAmount = Utils.findRequiredViewAsType(source, R.id.et_sub_amount, "field 'etSubAmount'", EditText.class);
        View view;
        // Clickable views take two steps, find and then cast, so the one View can be stored in the
        // fragment field, kept here for unbind, and given a listener; the description names both
        // the field and onClick for error messages.
        view = Utils.findRequiredView(source, R.id.tv_mmfx, "field 'tvMmfx' and method 'onClick'");
        target.tvMmfx = Utils.castView(view, R.id.tv_mmfx, "field 'tvMmfx'", TextView.class);
        tvMmfxView = view;
        // DebouncingOnClickListener ignores a click that arrives before it re-enables itself after
        // an earlier debounced click, then hands the view to doClick. All six listeners call the
        // same onClick, which must tell them apart by v.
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
        // These casts succeed only if the layout declares each of these three ids as an EditText
        // or a subclass; otherwise construction throws.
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
        // The custom widgets are bound the same way, so the layout must use these exact classes or
        // subclasses of them.
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
        target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
        target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
        target.mTvAvaiableMoney = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money, "field 'mTvAvaiableMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_money_all, "field 'mTvMoneyAll' and method 'onClick'");
        target.mTvMoneyAll = Utils.castView(view, R.id.tv_money_all, "field 'mTvMoneyAll'", TextView.class);
        tvMoneyAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the null check and the clears below all work on one reference.
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After these clears, the fragment no longer holds views from this layout, and any
        // fragment code that reads these fields gets null.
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
        target.mPriceAmountView = null;
        target.mStockFiveView = null;
        target.mStickyHeadView = null;
        target.mHVListView = null;
        target.mTrendLayout = null;
        target.mTvAvaiableMoney = null;
        target.mTvMoneyAll = null;

        // Removing each listener drops its captured fragment reference before the stored view is
        // released. Each stored view is non-null only if the constructor finished.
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

        // This is cleared last, so the guard above rejects any later call.
        this.target = null;
    }
}
