/*
 * Wires the back arrow to QLMineActivity.backPre through a debouncing click listener and binds no
 * fields. unbind removes that listener, drops the stored references, and throws if the binding was
 * already released.
 */
package com.obnonia.wealth.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLMineActivity_ViewBinding<T extends QLMineActivity> implements Unbinder {
    protected T target;
    private View backView;

    public QLMineActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.iv_back, "method 'backPre'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backPre();
            }
        });
    }

    @Override
    public void unbind() {
        // target becomes null only at the end of a completed unbind, so a second call lands here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.target = null;
    }
}
