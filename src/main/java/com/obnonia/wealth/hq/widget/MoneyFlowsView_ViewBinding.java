/*
 * Binding helper for MoneyFlowsView: the constructor looks up each bound view in source by id,
 * checks its type and stores it into the target's fields. unbind clears those fields and the
 * target, and a second call is rejected.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class MoneyFlowsView_ViewBinding<T extends MoneyFlowsView> implements Unbinder {
    protected T target;

    public MoneyFlowsView_ViewBinding(T target, View source) {
        this.target = target;

        target.tvFlowLabel = Utils.findRequiredViewAsType(source, R.id.tv_flow_label, "field 'tvFlowLabel'", TextView.class);
        target.tvFlowIn = Utils.findRequiredViewAsType(source, R.id.tv_flow_in, "field 'tvFlowIn'", TextView.class);
        target.tvFlowOut = Utils.findRequiredViewAsType(source, R.id.tv_flow_out, "field 'tvFlowOut'", TextView.class);
        target.tvFlowDiff = Utils.findRequiredViewAsType(source, R.id.tv_flow_diff, "field 'tvFlowDiff'", TextView.class);
        target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", MoneyFlowsChartsView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A target already cleared means unbind ran before, so a repeat call fails rather than
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvFlowLabel = null;
        target.tvFlowIn = null;
        target.tvFlowOut = null;
        target.tvFlowDiff = null;
        target.chartView = null;

        this.target = null;
    }
}
