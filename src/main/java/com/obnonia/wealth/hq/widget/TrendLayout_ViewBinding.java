/*
 * Links a TrendLayout's time labels, indicator label, axis label, both chart views and the switch
 * button to its child views by id. It also sends clicks on the switch button to the layout's
 * SwitchLand method. Each lookup uses findRequiredView or findRequiredViewAsType, which fail when
 * the id is missing or the view has the wrong type. unbind sets every field back to null and
 * removes the click listener. It may run only once; a second call throws IllegalStateException.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TrendLayout_ViewBinding<T extends TrendLayout> implements Unbinder {
    protected T target;

    private View switchLandView;

    public TrendLayout_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        target.tvTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'tvTime1'", TextView.class);
        target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tvTime2'", TextView.class);
        target.tvTime3 = Utils.findRequiredViewAsType(source, R.id.tv_time3, "field 'tvTime3'", TextView.class);
        target.mTrendUpView = Utils.findRequiredViewAsType(source, R.id.trendUpView, "field 'mTrendUpView'", TrendUpView.class);
        target.mTrendDownView = Utils.findRequiredViewAsType(source, R.id.trendDownView, "field 'mTrendDownView'", TrendDownView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
        target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tvMax'", TextView.class);
        // The button is looked up once and kept in switchLandView, so unbind can remove its
        // listener even after target is cleared.
        view = Utils.findRequiredView(source, R.id.iv_switch_land, "field 'ivSwitchLand' and method 'SwitchLand'");
        target.ivSwitchLand = Utils.castView(view, R.id.iv_switch_land, "field 'ivSwitchLand'", ImageView.class);
        switchLandView = view;
        // DebouncingOnClickListener ignores clicks that come too fast after one another, so one
        // tap opens the landscape screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.SwitchLand();
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTime1 = null;
        target.tvTime2 = null;
        target.tvTime3 = null;
        target.mTrendUpView = null;
        target.mTrendDownView = null;
        target.tvLabel = null;
        target.tvMax = null;
        target.ivSwitchLand = null;

        // Removing the listener stops the button from calling into the target after unbind.
        switchLandView.setOnClickListener(null);
        switchLandView = null;

        this.target = null;
    }
}
