/*
 * Binds the hvScrollView view from source into target.mSyncHVListView when constructed, and clears
 * that field on unbind. A second unbind throws IllegalStateException, because target is already
 * null by then.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.SyncHVListView;

public class SelfCodeListFragment_ViewBinding<T extends SelfCodeListFragment> implements Unbinder {
    protected T target;

    public SelfCodeListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Fails at bind time if the view is missing or is not a SyncHVListView.
        target.mSyncHVListView = Utils.findRequiredViewAsType(source, R.id.hvScrollView, "field 'mSyncHVListView'", SyncHVListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSyncHVListView = null;

        this.target = null;
    }
}
