/*
 * Binds the list view of AutoExerciseQueryFragment from the inflated layout and clears it on
 * unbind. The constructor looks up the required view by id and fails if it is absent; unbind sets
 * the field to null, and a second unbind throws IllegalStateException.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class AutoExerciseQueryFragment_ViewBinding<T extends AutoExerciseQueryFragment> implements Unbinder {
    protected T target;

    public AutoExerciseQueryFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mListView = null;

        this.target = null;
    }
}
