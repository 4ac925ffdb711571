/*
 * Looks up the four views of a TradeBaseFragment in the inflated layout, stores them in its
 * fields, and routes logout button clicks to loginOut; unbind clears the fields and the click
 * listener and may run only once.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.trade.common.widget.MyListView;

public class TradeBaseFragment_ViewBinding <T extends TradeBaseFragment>  implements Unbinder {
    protected T target;

    private View unLoginView;

    public TradeBaseFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRvField = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mRvField'", ExpandGridView.class);
        target.mRvGrid = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRvGrid'", ExpandGridView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mRvList'", MyListView.class);
        // The button view is kept in unLoginView so that unbind can detach its click listener
        // later.
        View view = Utils.findRequiredView(source, R.id.btn_unLogin, "field 'mBtnUnlogin' and method 'loginOut'");
        target.mBtnUnlogin = Utils.castView(view, R.id.btn_unLogin, "field 'mBtnUnlogin'", Button.class);
        unLoginView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap calls loginOut
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginOut();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvField = null;
        target.mRvGrid = null;
        target.mRvList = null;
        target.mBtnUnlogin = null;

        unLoginView.setOnClickListener(null);
        unLoginView = null;
       this.target= null;
    }
}
