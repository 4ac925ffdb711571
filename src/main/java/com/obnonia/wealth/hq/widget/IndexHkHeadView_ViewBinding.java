/*
 * Assigns the two StockItemView fields and the llGroup container of IndexHkHeadView from the
 * inflated layout by id, and nulls all three on unbind.
 */
package com.obnonia.wealth.hq.widget;

import com.obnonia.wealth.R;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;


public class IndexHkHeadView_ViewBinding<T extends IndexHkHeadView> implements Unbinder {
    protected T target;

    public IndexHkHeadView_ViewBinding(T target, View source) {
        this.target = target;

        target.stockItemView = Utils.findRequiredViewAsType(source, R.id.stockItemView, "field 'stockItemView'", StockItemView.class);
        target.stockItemView2 = Utils.findRequiredViewAsType(source, R.id.stockItemView2, "field 'stockItemView2'", StockItemView.class);
        // llGroup must exist as a LinearLayout in the layout, or findRequiredViewAsType throws.
        target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is set to null once the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.stockItemView = null;
        target.stockItemView2 = null;
        target.llGroup = null;

        this.target = null;
    }
}
