/*
 * Connects UpdateApkActivity's six view fields to its layout and routes taps on the cancel and
 * update views to cancle() and update(). The two clickable views are also kept in fields of their
 * own. That way unbind can remove their listeners before dropping the references, and after that
 * it refuses a second call.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class UpdateApkActivity_ViewBinding<T extends UpdateApkActivity> implements Unbinder {
    protected T target;
    private View cancelView;
    private View updateView;

    public UpdateApkActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
        target.tv_progress_precent = Utils.findRequiredViewAsType(source, R.id.tv_progress_precent, "field 'tv_progress_precent'", TextView.class);
        // The untyped View is fetched first so the same object can be cast into the field, given a
        // listener and stored. The description names both the field and the method, so a missing
        // id reports both.
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'cancle'");
        target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        cancelView = view;
        // The debouncing listener ignores a further click until the main thread re-enables clicks
        // after the first one, so a fast double tap calls cancle only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancle();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_update, "field 'tv_update' and method 'update'");
        target.tv_update = Utils.castView(view, R.id.tv_update, "field 'tv_update'", TextView.class);
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.update();
            }
        });
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_progress = null;
        target.tv_progress_precent = null;
        target.tv_cancel = null;
        target.tv_update = null;
        target.ll_content = null;
        target.progressBar = null;

        // Removing the listeners, which capture target, stops later taps from calling into an
        // activity whose view fields are already null.
        cancelView.setOnClickListener(null);
        cancelView = null;
        updateView.setOnClickListener(null);
        updateView = null;

        this.target = null;
    }
}
