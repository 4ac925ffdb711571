/*
 * Assigns the three StockItemView fields of IndexHeadView from the inflated layout by id, and sets
 * them back to null on unbind.
 */
package com.obnonia.wealth.hq.widget;

import com.obnonia.wealth.R;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;


public class IndexHeadView_ViewBinding<T extends IndexHeadView> implements Unbinder {
    protected T target;

    public IndexHeadView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception when the id is missing or the view has
        // another type, and the quoted field name goes into its message.
        target.stockItemView = Utils.findRequiredViewAsType(source, R.id.stockItemView, "field 'stockItemView'", StockItemView.class);
        target.stockItemView2 = Utils.findRequiredViewAsType(source, R.id.stockItemView2, "field 'stockItemView2'", StockItemView.class);
        target.stockItemView3 = Utils.findRequiredViewAsType(source, R.id.stockItemView3, "field 'stockItemView3'", StockItemView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.stockItemView = null;
        target.stockItemView2 = null;
        target.stockItemView3 = null;

        this.target = null;
    }
}
