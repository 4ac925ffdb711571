/*
 * Finds OptionOpenFragment's grid, header and list views in the inflated layout and assigns them
 * to its fields; unbind clears them again and can run only once.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.optiontrade.widget.ListTopView;

public class OptionOpenFragment_ViewBinding<T extends OptionOpenFragment> implements Unbinder {
    protected T target;

    public OptionOpenFragment_ViewBinding(T target, View source) {

        this.target = target;

        // Throws if a view is missing or has another type; the text names the field.
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
        target.mListTopView = Utils.findRequiredViewAsType(source, R.id.listTopView, "field 'mListTopView'", ListTopView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGridView = null;
        target.mListTopView = null;
        target.mListView = null;

        this.target = null;
    }
}
