/*
 * Binds the title bar and scroll view of an HSFragment from the inflated layout by id, using
 * ButterKnife's required lookup, which fails when a view is missing or has another type. unbind
 * clears both fields and the target, and a second unbind throws IllegalStateException.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVScrollView;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

public class HSFragment_ViewBinding<T extends HSFragment>implements Unbinder {
    protected T target;
    public HSFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HScrollTitleBar.class);
        target.mHvScrollView = Utils.findRequiredViewAsType(source, R.id.hvScrollView, "field 'mHvScrollView'", HVScrollView.class);
    }

    @Override
    public void unbind() {

        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        target.mHvScrollView = null;
        this.target = null;
    }
}
