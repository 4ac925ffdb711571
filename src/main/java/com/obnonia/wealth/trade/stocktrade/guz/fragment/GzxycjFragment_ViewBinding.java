/*
 * Connects a fragment to the views of its layout. Each required id is looked up under the source
 * view, cast to the expected widget class and assigned to a field of the fragment. Six of the
 * views also get debounced listeners that forward to the fragment's onClick. unbind later nulls
 * every assigned field and detaches those listeners. The two calls must pair one to one, because a
 * second unbind throws.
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

public class GzxycjFragment_ViewBinding<T extends GzxycjFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind; a null value here means the
     * fragment's views have already been released.
     */
    protected T target;

    /**
     * These fields keep only the views that received a listener, since unbind must reach them
     * after the fragment's own fields are cleared.
     */
    private View btnSubMrView;
    private View tvMmfxView;
    private View rlCodeView;
    private View btnSubMr2View;
    private View tvMoneyAllView;
    private View tvGzdhView;

    /**
     * The final parameter is captured by every anonymous listener below, so each click reaches
     * this fragment until unbind removes the listener.
     */
    public GzxycjFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The price and position views land in fields named mPrice and mPosition. The fragment
        // must declare fields with exactly these names and compatible types.
        target.mPrice = Utils.findRequiredViewAsType(source, R.id.et_sub_price, "field 'mPrice'", EditText.class);
        target.mPosition = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'mPosition'", LinearLayout.class);
        View view;
        // A clickable view is looked up once and then cast, so the same instance can be stored
        // three ways. If it is missing or of the wrong class, IllegalStateException is thrown and
        // the description names both the field and onClick.
        view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mSubMr' and method 'onClick'");
        target.mSubMr = Utils.castView(view, R.id.btn_sub_mr, "field 'mSubMr'", Button.class);
        btnSubMrView = view;
        // Debouncing suppresses a click that arrives before the listener re-enables itself after
        // an earlier debounced click. Every surviving click reaches the single onClick, which has
        // to switch on the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This id must be an EditText or a subclass in the layout, or construction fails.
        target.mRlSubGdh = Utils.findRequiredViewAsType(source, R.id.rl_sub_gdh, "field 'mRlSubGdh'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_mmfx, "field 'tvMmfx' and method 'onClick'");
        target.tvMmfx = Utils.castView(view, R.id.tv_mmfx, "field 'tvMmfx'", TextView.class);
        tvMmfxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvAvaiableMoneyText = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money_text, "field 'tvAvaiableMoneyText'", TextView.class);
        target.mTvAvaiableAmount = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_amount, "field 'mTvAvaiableAmount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
        target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
        rlCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAvaiableMoney = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money, "field 'mTvAvaiableMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_sub_mr2, "field 'mSubMr2' and method 'onClick'");
        target.mSubMr2 = Utils.castView(view, R.id.btn_sub_mr2, "field 'mSubMr2'", Button.class);
        btnSubMr2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_money_all, "field 'mTvMoneyAll' and method 'onClick'");
        target.mTvMoneyAll = Utils.castView(view, R.id.tv_money_all, "field 'mTvMoneyAll'", TextView.class);
        tvMoneyAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Custom widgets follow the same lookup-and-cast rule, so changing their class in the
        // layout requires matching field types.
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
        target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_pre_price, "field 'mTvPrice'", TextView.class);
        target.mYd = Utils.findRequiredViewAsType(source, R.id.rl_sub_yd, "field 'mYd'", EditText.class);
        target.mDs = Utils.findRequiredViewAsType(source, R.id.rl_sub_ds, "field 'mDs'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_gzdh, "field 'mTvGdzh' and method 'onClick'");
        target.mTvGdzh = Utils.castView(view, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
        tvGzdhView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etSubAmount = Utils.findRequiredViewAsType(source, R.id.et_sub_amount, "field 'etSubAmount'", EditText.class);
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
    }

    @Override
    public void unbind() {
        // Reading the field once gives the guard and the clears one reference to work on.
        T target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the fragment outlive this layout without holding its views;
        // fragment code that reads these fields after this point sees null.
        target.mPrice = null;
        target.mPosition = null;
        target.mSubMr = null;
        target.mRlSubGdh = null;
        target.tvMmfx = null;
        target.tvAvaiableMoneyText = null;
        target.mTvAvaiableAmount = null;
        target.mRlCode = null;
        target.mTvAvaiableMoney = null;
        target.mSubMr2 = null;
        target.mTvMoneyAll = null;
        target.mPriceAmountView = null;
        target.mStickyHeadView = null;
        target.mStockFiveView = null;
        target.mTvPrice = null;
        target.mYd = null;
        target.mDs = null;
        target.mTvGdzh = null;
        target.etSubAmount = null;
        target.mHVListView = null;
        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mTrendLayout = null;

        // Listeners are detached before the stored views are dropped, so no view keeps a listener
        // that points to the fragment. These calls assume the constructor completed, leaving every
        // stored view non-null.
        btnSubMrView.setOnClickListener(null);
        btnSubMrView = null;
        tvMmfxView.setOnClickListener(null);
        tvMmfxView = null;
        rlCodeView.setOnClickListener(null);
        rlCodeView = null;
        btnSubMr2View.setOnClickListener(null);
        btnSubMr2View = null;
        tvMoneyAllView.setOnClickListener(null);
        tvMoneyAllView = null;
        tvGzdhView.setOnClickListener(null);
        tvGzdhView = null;

        // Clearing the target last makes the guard above reject any further unbind.
        this.target = null;
    }
}
