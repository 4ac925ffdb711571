/*
 * Binds the ll_group LinearLayout into Index2Fragment.llGroup, throwing if the view is missing or
 * of another type. unbind nulls the field and throws if it is called a second time.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class Index2Fragment_ViewBinding<T extends Index2Fragment> implements Unbinder
{
    protected T target;

    public Index2Fragment_ViewBinding(final T target, View source)
    {
        this.target = target;

        target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
    }


    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llGroup = null;

        this.target = null;
    }
}
