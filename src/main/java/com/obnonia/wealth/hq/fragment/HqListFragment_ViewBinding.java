/*
 * Binds the HVScrollView into HqListFragment.mHvScrollView when constructed and nulls that field
 * in unbind. findRequiredViewAsType throws if the id is missing or the view has another type. A
 * second unbind throws because target is already null.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVScrollView;

public class HqListFragment_ViewBinding<T extends HqListFragment> implements Unbinder
{
    protected T target;


    public HqListFragment_ViewBinding(final T target, View source)
    {
        this.target = target;

        target.mHvScrollView = Utils.findRequiredViewAsType(source, R.id.hvScrollView, "field 'mHvScrollView'",
                HVScrollView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHvScrollView = null;

        this.target = null;
    }
}
