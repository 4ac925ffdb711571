/*
 * Links a TrendLandLayout's five annotated TextView fields to its child views by id, and sets them
 * back to null on unbind. Each lookup uses findRequiredViewAsType, which fails when the id is
 * missing or the view has the wrong type. unbind nulls target at the end, so a second call throws
 * IllegalStateException.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TrendLandLayout_ViewBinding<T extends TrendLandLayout> implements Unbinder {
    protected T target;


    public TrendLandLayout_ViewBinding(T target, View source) {
        this.target = target;


        // The source view must already contain the inflated landscape layout when this runs.
        target.tvTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'tvTime1'", TextView.class);
        target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tvTime2'", TextView.class);
        target.tvTime3 = Utils.findRequiredViewAsType(source, R.id.tv_time3, "field 'tvTime3'", TextView.class);
        target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tvMax'", TextView.class);
        target.mTvHkDelay = Utils.findRequiredViewAsType(source, R.id.tvHkDelay, "field 'mTvHkDelay'", TextView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTime1 = null;
        target.tvTime2 = null;
        target.tvTime3 = null;
        target.tvMax = null;
        target.mTvHkDelay = null;

        this.target = null;
    }
}
