/*
 * Binds the fragment's four views and releases them. The constructor looks up each id in the
 * inflated layout and assigns the view to the matching field; the Utils lookups throw when a view
 * is missing or has the wrong type.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;

public class TradeNewQueryFragment_ViewBinding<T extends TradeNewQueryFragment> implements Unbinder {
    protected T target;

    public TradeNewQueryFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", MyStickyHeadView.class);
        target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mHVListView'", MyHVListView.class);
        target.queryEmptyView = Utils.findRequiredView(source, R.id.query_empty_ll, "field 'queryEmptyView'");
        target.queryEmptyImageView = Utils.findRequiredViewAsType(source, R.id.query_empty_iv, "field 'queryEmptyImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mStickyHeadView = null;
        target.mHVListView = null;
        target.queryEmptyView = null;
        target.queryEmptyImageView = null;

        // Clearing target marks the binding as spent, so the null check above turns a second
        // unbind into an IllegalStateException.
        this.target = null;
    }
}
