/*
 * Binds mTvOldInfo, mEtNewInfo and the commit button, routing button clicks to target.onClick.
 * unbind clears both fields and removes the click listener, so the button no longer refers to the
 * fragment.
 */
package com.obnonia.wealth.trade.stocktrade.security.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

/**
 * description: 修改预留信息
 **/
public class ReserveInfoFragment_ViewBinding<T extends ReserveInfoFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener it set.
     */
    private View commitView;

    public ReserveInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTvOldInfo = Utils.findRequiredViewAsType(source, R.id.tv_old_info, "field 'mTvOldInfo'", TextView.class);
        target.mEtNewInfo = Utils.findRequiredViewAsType(source, R.id.et_new_info, "field 'mEtNewInfo'", EditText.class);
        commitView = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
        // The debouncing listener keeps a quick double tap from calling onClick, and so
        // submitting, twice in a row.
        commitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvOldInfo = null;
        target.mEtNewInfo = null;

        commitView.setOnClickListener(null);
        commitView = null;

        this.target = null;
    }
}
