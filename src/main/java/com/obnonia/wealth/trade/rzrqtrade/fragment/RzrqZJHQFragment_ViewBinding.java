/*
 * Connects a RzrqZJHQFragment to its layout. The constructor finds by id the segment group, the
 * code and amount fields, the name label, the two amount rows and the available-amount label, and
 * stores each in the fragment's fields. It also routes clicks on the commit button to the
 * fragment's onClick through a debouncing listener. unbind nulls those fields, detaches the
 * listener and clears target, so a second call throws IllegalStateException.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.segmented.SegmentedGroup;

public class RzrqZJHQFragment_ViewBinding<T extends RzrqZJHQFragment>
        implements Unbinder {
    protected T target;

    public RzrqZJHQFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not of the given class,
        // naming the field in its message.
        target.segmented_Group = Utils.findRequiredViewAsType(source, R.id.segmented_group, "field 'segmented_Group'", SegmentedGroup.class);
        target.mEtcode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtcode'", EditText.class);
        target.mEtAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'mEtAmount'", EditText.class);
        target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
        target.mLlAvailAmount = Utils.findRequiredViewAsType(source, R.id.ll_repay_avail_amount, "field 'mLlAvailAmount'", LinearLayout.class);
        target.mRlDebtAmount = Utils.findRequiredViewAsType(source, R.id.Rl_debt_amount, "field 'mRlDebtAmount'", RelativeLayout.class);
        target.mTvAvailableAmount = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_amount, "field 'mTvAvailableAmount'", TextView.class);
        // Only the button's view is needed here, not a field, so it is found without a type and
        // kept in commitView for unbind.
        View butterknifeBtnCommit = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
        this.commitView = butterknifeBtnCommit;
        // Clicks that arrive too close together are dropped, so a double tap submits through
        // onClick once.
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
        // A null target means unbind has already run once.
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

            // Detaching the listener releases its hold on target, so the button cannot call into
            // the fragment after unbinding.
            commitView.setOnClickListener(null);
            commitView = null;

            this.target = null;
        }
    }

    private View commitView;
}
