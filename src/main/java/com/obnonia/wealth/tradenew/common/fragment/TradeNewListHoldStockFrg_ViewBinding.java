/*
 * Fills the five view fields of TradeNewListHoldStockFrg from an inflated layout and clears them
 * again. The constructor looks up each view by id as a required view of the expected type, and
 * unbind sets all five fields to null.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;

public class TradeNewListHoldStockFrg_ViewBinding<T extends TradeNewListHoldStockFrg> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required, so a layout that lacks one of these ids fails here, not at first
     * use.
     */
    public TradeNewListHoldStockFrg_ViewBinding(T target, View source) {
        this.target = target;

        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", MyStickyHeadView.class);
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mHVListView'", MyHVListView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        target.queryEmptyView = Utils.findRequiredView(source, R.id.query_empty_ll, "field 'queryEmptyView'");
        target.queryEmptyImageView = Utils.findRequiredViewAsType(source, R.id.query_empty_iv, "field 'queryEmptyImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mStickyHeadView = null;
        target.mHVListView = null;
        target.info = null;
        target.queryEmptyView = null;
        target.queryEmptyImageView = null;

        this.target = null;
    }
}
