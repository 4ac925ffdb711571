/*
 * Connects the edit-watchlist layout to QLEditSelfActivity2. The constructor looks up each view by
 * id, stores it in the activity's fields, and wires back, search and delete to clickBack,
 * searchCode and delSelfCode through debounced listeners. unbind reverses this by nulling the
 * fields and detaching those three listeners. A second unbind throws because target is cleared at
 * its end.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.dslv.DragSortListView;

public class QLEditSelfActivity2_ViewBinding<T extends QLEditSelfActivity2> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners set on these views.
     */
    private View backView;
    private View searchView;
    private View delSelfView;
    public QLEditSelfActivity2_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method if the id is not in the
        // layout, so a mismatched layout fails at bind time.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'clickBack'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap runs clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickBack();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'mIvSearch' and method 'searchCode'");
        target.mIvSearch = Utils.castView(view, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.searchCode();
            }
        });
        target.mDslv = Utils.findRequiredViewAsType(source, R.id.dslv, "field 'mDslv'", DragSortListView.class);
        view = Utils.findRequiredView(source, R.id.delSelf, "field 'mIvDelSelf' and method 'delSelfCode'");
        target.mIvDelSelf = Utils.castView(view, R.id.delSelf, "field 'mIvDelSelf'", ImageView.class);
        delSelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.delSelfCode();
            }
        });
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'tvProgress'", TextView.class);
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
        target.tvDrag = Utils.findRequiredViewAsType(source, R.id.tv_drag, "field 'tvDrag'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The check relies on target being set to null on the last line of unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvBack = null;
        target.tvTitle = null;
        target.mIvSearch = null;
        target.mDslv = null;
        target.mIvDelSelf = null;
        target.tvProgress = null;
        target.tvTop = null;
        target.tvDrag = null;

        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        delSelfView.setOnClickListener(null);
        delSelfView = null;

        this.target = null;
    }
}
