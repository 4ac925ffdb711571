/*
 * Binds the activity's views by id and wires the back and search icons to back() and searchCode()
 * through debouncing click listeners. unbind reverses this: it clears the bound fields and both
 * listeners. A second call to unbind throws IllegalStateException.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.AHListView;

public class QLAHListActivity_ViewBinding<T extends QLAHListActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener set on it; searchView serves the same purpose
     * for the search icon.
     */
    private View backView;

    private View searchView;

    public QLAHListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent from the layout;
        // castView does the same if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.back();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'searchCode'");
        target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.searchCode();
            }
        });
        target.ahListview = Utils.findRequiredViewAsType(source, R.id.ah_listview, "field 'ahListview'", AHListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so this check catches repeat calls.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.tvTitle = null;
        target.ivSearch = null;
        target.ahListview = null;

        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;

        this.target = null;
    }
}
