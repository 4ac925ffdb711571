/*
 * Links a TrendSelfLayout's three time labels and its upper chart view to child views by id, and
 * sets them back to null on unbind. Each lookup fails when the id is missing or the view has the
 * wrong type. unbind nulls target at the end, so a second call throws IllegalStateException.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TrendSelfLayout_ViewBinding<T extends TrendSelfLayout> implements Unbinder {
    protected T target;

    public TrendSelfLayout_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'tvTime1'", TextView.class);
        target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tvTime2'", TextView.class);
        target.tvTime3 = Utils.findRequiredViewAsType(source, R.id.tv_time3, "field 'tvTime3'", TextView.class);
        target.mTrendUpView = Utils.findRequiredViewAsType(source, R.id.trendUpView, "field 'mTrendUpView'", TrendUpView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTime1 = null;
        target.tvTime2 = null;
        target.tvTime3 = null;
        target.mTrendUpView = null;

        this.target = null;
    }
}
