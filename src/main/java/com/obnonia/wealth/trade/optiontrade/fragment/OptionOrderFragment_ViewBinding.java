/*
 * Connects OptionOrderFragment's bound fields to views found in its layout, and attaches a
 * debounced click listener that sends iv_back taps to onClick. unbind clears all of it again and
 * may only be called once.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.optiontrade.widget.OrderParameteView;
import com.obnonia.wealth.trade.optiontrade.widget.OrderTypeView;

public class OptionOrderFragment_ViewBinding<T extends OptionOrderFragment> implements Unbinder {

    protected T target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View ivBackView;

    /**
     * Each findRequired call throws if the view is missing from the layout, so binding fails at
     * once rather than leaving a null field.
     */
    public OptionOrderFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mOrderParameteView = Utils.findRequiredViewAsType(source, R.id.orderParameteView, "field 'mOrderParameteView'", OrderParameteView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        View viewtemp;
        // The view is looked up untyped first so the same instance can be cast into the field and
        // given the listener.
        viewtemp = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
        target.iv_back = Utils.castView(viewtemp, R.id.iv_back, "field 'iv_back'", ImageView.class);
        ivBackView = viewtemp;
        // The debouncing listener filters rapid repeat taps before calling onClick.
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
        target.mHScrollTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mHScrollTitleBar'", HScrollTitleBar.class);
        target.mOrderTypeView = Utils.findRequiredViewAsType(source, R.id.orderTypeView, "field 'mOrderTypeView'", OrderTypeView.class);
        target.tv_zc = Utils.findRequiredViewAsType(source, R.id.tv_zc, "field 'tv_zc'", TextView.class);
        target.tv_ky = Utils.findRequiredViewAsType(source, R.id.tv_ky, "field 'tv_ky'", TextView.class);
        target.tv_fxd = Utils.findRequiredViewAsType(source, R.id.tv_fxd, "field 'tv_fxd'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mOrderParameteView = null;
        target.tv_title = null;
        target.iv_back = null;
        target.mHScrollTitleBar = null;
        target.mOrderTypeView = null;
        target.tv_zc = null;
        target.tv_ky = null;
        target.tv_fxd = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        this.target = null;
    }
}
