package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.AppResources;
import com.obnonia.wealth.common.widget.segmented.SegmentedGroup;

public class RzrqZJHQFragment_ViewBinding<T extends RzrqZJHQFragment>
        implements Unbinder {
    protected T target;

    public RzrqZJHQFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if any of these ids is missing or has another view type.
        // The layout must contain all seven views plus the commit button.
        target.segmented_Group = Utils.findRequiredViewAsType(source, AppResources.IdRes.segmented_group, "field 'segmented_Group'", SegmentedGroup.class);
        target.mEtcode = Utils.findRequiredViewAsType(source, AppResources.IdRes.et_code, "field 'mEtcode'", EditText.class);
        target.mEtAmount = Utils.findRequiredViewAsType(source, AppResources.IdRes.et_amount, "field 'mEtAmount'", EditText.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mLlAvailAmount = Utils.findRequiredViewAsType(source, AppResources.IdRes.ll_repay_avail_amount, "field 'mLlAvailAmount'", LinearLayout.class);
        target.mRlDebtAmount = Utils.findRequiredViewAsType(source, AppResources.IdRes.Rl_debt_amount, "field 'mRlDebtAmount'", RelativeLayout.class);
        target.mTvAvailableAmount = Utils.findRequiredViewAsType(source, AppResources.IdRes.tv_avaiable_amount, "field 'mTvAvailableAmount'", TextView.class);
        View butterknifeBtnCommit = Utils.findRequiredView(source, AppResources.IdRes.btn_commit, "method 'onClick'");
        this.commitView = butterknifeBtnCommit;
        // DebouncingOnClickListener drops repeated clicks that arrive before the first one is
        // handled, so one tap gives one onSubmit.
        commitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws instead of being ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.segmented_Group = null;
            target.mEtcode = null;
            target.mEtAmount = null;
            target.mTvCodeName = null;
            target.mLlAvailAmount = null;
            target.mRlDebtAmount = null;
            target.mTvAvailableAmount = null;

            // The listener is detached before the reference is dropped, so the button stops
            // calling into the fragment.
            commitView.setOnClickListener(null);
            commitView = null;

            // Clearing target last makes any later unbind call hit the exception above.
            this.target = null;
        }
    }

    private View commitView;
}
