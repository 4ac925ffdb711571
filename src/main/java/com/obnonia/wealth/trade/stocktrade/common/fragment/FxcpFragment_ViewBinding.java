/*
 * Butter Knife binding for FxcpFragment. The constructor assigns the required ListView and wires a
 * debounced click on the commit view to target.onClick(). unbind clears the field and the listener
 * and releases the target.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FxcpFragment_ViewBinding<T extends FxcpFragment> implements Unbinder {

    protected T target;
    private View view2131493847;

    public FxcpFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
        // The view is kept so unbind can remove its listener.
        view2131493847 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mListView = null;

        view2131493847.setOnClickListener(null);
        view2131493847 = null;

        this.target = null;
    }
}
