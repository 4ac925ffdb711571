/*
 * Binds the scroll view and header view of an HSGTFragment from the inflated layout by id, through
 * ButterKnife's required lookup, which fails on a missing view or a wrong type. unbind sets both
 * fields and the target to null, and calling it again throws IllegalStateException.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVScrollView;
import com.obnonia.wealth.hq.widget.HSGTHeaderView;

public class HSGTFragment_ViewBinding<T extends HSGTFragment>implements Unbinder {
    protected T target;
    public HSGTFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mHvScrollView = Utils.findRequiredViewAsType(source, R.id.hvScrollView, "field 'mHvScrollView'", HVScrollView.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.hsgt_headerview, "field 'mHeaderView'", HSGTHeaderView.class);
    }

    @Override
    public void unbind() {

        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mHvScrollView = null;
        target.mHeaderView = null;
        this.target = null;
    }
}
