/*
 * Binds the fragment's annotated view fields from the inflated layout and wires the settings icon
 * to onClick through a debouncing listener. unbind nulls every bound field and detaches that
 * listener; it can be called only once.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.StickyNavLayoutViewpager;
import com.obnonia.wealth.tradenew.widget.AccountDetailView;
import com.obnonia.wealth.tradenew.widget.CurrencyAssetView;
import com.obnonia.wealth.tradenew.widget.MarketTagView;
import com.obnonia.wealth.tradenew.widget.MyViewPager;
import com.obnonia.wealth.tradenew.widget.SecondaryTansactionView;
import com.obnonia.wealth.tradenew.widget.TotalCountView;
import com.obnonia.wealth.tradenew.widget.TradeSubIndicator;

public class NewTradeFrg_ViewBinding<T extends NewTradeFrg> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can detach its click listener.
     */
    private View settingView;

    public NewTradeFrg_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the requested class, so every bound view must exist in the layout.
        target.accountDetailView = Utils.findRequiredViewAsType(source, R.id.accountView, "field 'accountDetailView'", AccountDetailView.class);
        target.mCurrencyAssetView = Utils.findRequiredViewAsType(source, R.id.currencyAssetView, "field 'mCurrencyAssetView'", CurrencyAssetView.class);
        target.snLayout = Utils.findRequiredViewAsType(source, R.id.snLayout, "field 'snLayout'", StickyNavLayoutViewpager.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mViewPager'", MyViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_indicator, "field 'mIndicator'", TradeSubIndicator.class);
        target.mTotalCountView = Utils.findRequiredViewAsType(source, R.id.totalcount_view, "field 'mTotalCountView'", TotalCountView.class);
        target.marketTagView = Utils.findRequiredViewAsType(source, R.id.market_view, "field 'marketTagView'", MarketTagView.class);
        target.secondaryEntryView = Utils.findRequiredViewAsType(source, R.id.secondary_entry, "field 'secondaryEntryView'", SecondaryTansactionView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        settingView = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks that arrive before the current one has
        // been dispatched.
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T t = this.target;
        // target is nulled at the end of the first unbind, so a second call throws.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.accountDetailView = null;
            t.mCurrencyAssetView = null;
            t.snLayout = null;
            t.mViewPager = null;
            t.mIndicator = null;
            t.mTotalCountView = null;
            t.marketTagView = null;
            t.secondaryEntryView = null;
            t.tvTitle = null;
            settingView.setOnClickListener(null);
            settingView = null;
            this.target = null;
        }
    }
}
