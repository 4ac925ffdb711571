/*
 * Connects a MoneyFragment to its layout. The constructor finds each required view by id, checks
 * it against the expected type and assigns it to the matching fragment field; unbind sets all
 * those fields back to null. No click listeners are attached, so the binding keeps no views of its
 * own, only the target. unbind may run once; a second call throws.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.widget.BelongPlateView;
import com.obnonia.wealth.hq.widget.HqPledgedView;
import com.obnonia.wealth.hq.widget.MoneyChangeTrendView;
import com.obnonia.wealth.hq.widget.MoneyFlowsView;

public class MoneyFragment_ViewBinding<T extends MoneyFragment> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value afterwards marks the binding as
     * released.
     */
    protected T target;

    public MoneyFragment_ViewBinding(T target, View view) {
        this.target = target;

        // A missing id or a view of the wrong class throws here with a message naming the field,
        // so a layout change that drops one of these views fails at binding time.
        target.mScroller = Utils.findRequiredViewAsType(view, R.id.id_stickynavlayout_innerscrollview, "field 'mScroller'", ScrollView.class);
        target.mBelongPlateView = Utils.findRequiredViewAsType(view, R.id.belongPlateView, "field 'mBelongPlateView'", BelongPlateView.class);
        target.moneyFlowsView = Utils.findRequiredViewAsType(view, R.id.moneyFlowsView, "field 'moneyFlowsView'", MoneyFlowsView.class);
        target.tvMoneyChangetLabel = Utils.findRequiredViewAsType(view, R.id.tv_money_change_label, "field 'tvMoneyChangetLabel'", TextView.class);
        target.mcTrendView = Utils.findRequiredViewAsType(view, R.id.mcTrendView, "field 'mcTrendView'", MoneyChangeTrendView.class);
        target.rlTime = Utils.findRequiredViewAsType(view, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
        target.tvTime1 = Utils.findRequiredViewAsType(view, R.id.tv_time1, "field 'tvTime1'", TextView.class);
        target.tvTime2 = Utils.findRequiredViewAsType(view, R.id.tv_time2, "field 'tvTime2'", TextView.class);
        target.tvTime3 = Utils.findRequiredViewAsType(view, R.id.tv_time3, "field 'tvTime3'", TextView.class);
        target.mGridView = Utils.findRequiredViewAsType(view, R.id.gridView, "field 'mGridView'", ExpandGridView.class);
        target.mPledgedView = Utils.findRequiredViewAsType(view, R.id.hpv_pledged_view, "field 'mPledgedView'", HqPledgedView.class);
    }

    @Override
    public void unbind() {

        T target = this.target;
        // Guards against a second unbind, which would find no target to clear.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mScroller = null;
        target.mBelongPlateView = null;
        target.moneyFlowsView = null;
        target.tvMoneyChangetLabel = null;
        target.mcTrendView = null;
        target.rlTime = null;
        target.tvTime1 = null;
        target.tvTime2 = null;
        target.tvTime3 = null;
        target.mGridView = null;
        target.mPledgedView = null;
        // Clearing the target means this binding no longer holds the fragment.
        this.target = null;
    }
}
