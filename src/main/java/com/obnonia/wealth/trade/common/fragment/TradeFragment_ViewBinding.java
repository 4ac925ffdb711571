/*
 * Looks up the title bar of a TradeFragment in the inflated layout, stores it in mTitleBar, and
 * fails when the id is absent; unbind nulls the field, and a second unbind throws.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

public class TradeFragment_ViewBinding<T extends TradeFragment> implements Unbinder {
    protected T target;

    public TradeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HScrollTitleBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;

        this.target= null;
    }
}
