/*
 * Looks up the scrollListView view of a TradeQueryFragment and stores it in its scrollView field,
 * throwing if the view is missing or is not a SigleLineHVScrollView; unbind nulls the field, and a
 * second unbind throws.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;

public class TradeQueryFragment_ViewBinding<T extends TradeQueryFragment> implements Unbinder {
    protected T target;

    public TradeQueryFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollListView, "field 'scrollView'", SigleLineHVScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.scrollView = null;

        this.target= null;
    }
}
