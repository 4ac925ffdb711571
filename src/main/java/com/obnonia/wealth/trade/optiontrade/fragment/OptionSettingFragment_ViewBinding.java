/*
 * Binds the fragment's list view from the inflated layout and clears it on unbind; because target
 * is nulled after the first unbind, a second unbind throws.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class OptionSettingFragment_ViewBinding<T extends OptionSettingFragment> implements Unbinder {
    protected T target;

    public OptionSettingFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mListView = null;

        this.target = null;
    }
}
