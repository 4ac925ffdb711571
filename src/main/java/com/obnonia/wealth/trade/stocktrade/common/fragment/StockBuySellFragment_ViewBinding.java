/*
 * Connects a StockBuySellFragment to its inflated layout. The constructor finds each required view
 * by id and casts it into the fragment's field. It hooks clicks on the commit button, the
 * rl_sub_code row, tv_gzdh and id_topview to the fragment's onClick(View). unbind() reverses this:
 * fragment fields are nulled first, then the four retained click views lose their listeners and
 * references, and the target is dropped. Only one unbind() is allowed per binding.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.view.View;
import android.widget.Button;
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

public class StockBuySellFragment_ViewBinding<T extends StockBuySellFragment> implements Unbinder {
    protected T target;

    private View commitView;
    private View subCodeView;
    private View gzdhView;
    private View topView;

    public StockBuySellFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
        target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
        commitView = view;
        // All four click handlers call the same target.onClick, which must branch on the clicked
        // view's id. The debouncing listener drops a click that arrives before the previous one is
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These widget classes come from the app's own packages; findRequiredViewAsType throws if
        // the view at the id is of a different class.
        target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
        target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
        view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
        target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
        subCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
        target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
        // The field mTvGdzh is read from R.id.tv_gzdh. The id and field names differ, so renaming
        // either side must keep this pairing.
        view = Utils.findRequiredView(source, R.id.tv_gzdh, "field 'mTvGdzh' and method 'onClick'");
        target.mTvGdzh = Utils.castView(view, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
        gzdhView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // id_topview is bound for clicks only and has no fragment field. topView is therefore the
        // only reference through which unbind() can detach its listener.
        view = Utils.findRequiredView(source, R.id.id_topview, "method 'onClick'");
        topView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() reaches this throw because the last statement clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvCode = null;
        target.mTvCodeName = null;
        target.mBtnCommit = null;
        target.mStockFiveView = null;
        target.mPriceAmountView = null;
        target.mRlCode = null;
        target.mStickyHeadView = null;
        target.mHVListView = null;
        target.mTrendLayout = null;
        target.mTvGdzh = null;
        // The listener views are kept separately: mBtnCommit, mRlCode and mTvGdzh are already null
        // here, and id_topview never had a field.
        commitView.setOnClickListener(null);
        commitView = null;
        subCodeView.setOnClickListener(null);
        subCodeView = null;
        gzdhView.setOnClickListener(null);
        gzdhView = null;
        topView.setOnClickListener(null);
        topView = null;

        this.target = null;
    }
}
