/*
 * A ButterKnife view binding for HKSpecialView. The constructor looks up ten views under source by
 * resource id and assigns them to the target's fields; Utils.findRequiredViewAsType throws if a
 * view is missing or has the wrong type. unbind sets the same fields to null and drops the target,
 * so one binding can be undone only once.
 */
package com.obnonia.wealth.hq.widget;

import com.obnonia.wealth.R;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;


public class HKSpecialView_ViewBinding<T extends HKSpecialView> implements Unbinder {
    protected T target;

    /**
     * The lookups run immediately, so source must already contain the inflated layout.
     */
    public HKSpecialView_ViewBinding(T target, View source) {
        this.target = target;

        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvRefPrice = Utils.findRequiredViewAsType(source, R.id.tv_refPrice, "field 'tvRefPrice'", TextView.class);
        target.tvLimitPirce = Utils.findRequiredViewAsType(source, R.id.tv_limitPirce, "field 'tvLimitPirce'", TextView.class);
        target.rl2 = Utils.findRequiredViewAsType(source, R.id.rl2, "field 'rl2'", RelativeLayout.class);
        target.tvBalPrice = Utils.findRequiredViewAsType(source, R.id.tv_balPrice, "field 'tvBalPrice'", TextView.class);
        target.tvBalVol = Utils.findRequiredViewAsType(source, R.id.tv_balVol, "field 'tvBalVol'", TextView.class);
        target.tvDirection = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
        target.rl3 = Utils.findRequiredViewAsType(source, R.id.rl3, "field 'rl3'", RelativeLayout.class);
        target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvLabel = null;
        target.tvTime = null;
        target.tvRefPrice = null;
        target.tvLimitPirce = null;
        target.rl2 = null;
        target.tvBalPrice = null;
        target.tvBalVol = null;
        target.tvDirection = null;
        target.rl3 = null;
        target.rl1 = null;

        this.target = null;
    }
}
