/*
 * Binds QLMainStationActivity's annotated fields to views found in a source view. Clicks on the
 * back arrow, the mode switch and the four address rows are routed to the activity's onClick. Each
 * clickable view is also kept in a field so that unbind can detach its listener. unbind then nulls
 * the target's fields and may succeed only once per binding.
 */
package com.obnonia.wealth.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLMainStationActivity_ViewBinding<T extends QLMainStationActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind, which is how a second unbind call is detected.
     */
    protected T target;
    /**
     * These views are kept only so unbind can remove the click listeners set in the constructor.
     */
    private View ivBackView;
    private View ivSwitchView;
    private View rlCertView;
    private View rlHqView;
    private View rlNewsView;
    private View rlTradeView;

    public QLMainStationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails with the given description when the id is absent from the source,
        // so the layout must contain every bound id.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);

        this.ivBackView = view;
        // ButterKnife's debouncing listener forwards one click to target.onClick and ignores
        // further clicks until its reset is posted to the main thread.
        this.ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title and the four value labels get no listener because they only display text.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
        target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);

        this.ivSwitchView = view;
        this.ivSwitchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_hq = Utils.findRequiredViewAsType(source, R.id.tv_hq, "field 'tv_hq'", TextView.class);
        target.tv_trade = Utils.findRequiredViewAsType(source, R.id.tv_trade, "field 'tv_trade'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_hq, "field 'rl_hq' and method 'onClick'");
        target.rl_hq = Utils.castView(view, R.id.rl_hq, "field 'rl_hq'", RelativeLayout.class);

        this.rlHqView = view;
        this.rlHqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_trade, "field 'rl_trade' and method 'onClick'");
        target.rl_trade = Utils.castView(view, R.id.rl_trade, "field 'rl_trade'", RelativeLayout.class);

        this.rlTradeView = view;
        this.rlTradeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_cert = Utils.findRequiredViewAsType(source, R.id.tv_cert, "field 'tv_cert'", TextView.class);
        target.tv_news = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tv_news'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_news, "field 'rl_news' and method 'onClick'");
        target.rl_news = Utils.castView(view, R.id.rl_news, "field 'rl_news'", RelativeLayout.class);

        this.rlNewsView = view;
        this.rlNewsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_cert, "field 'rl_cert' and method 'onClick'");
        target.rl_cert = Utils.castView(view, R.id.rl_cert, "field 'rl_cert'", RelativeLayout.class);

        this.rlCertView = view;
        this.rlCertView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the null check and the field clearing below use the same reference.
        final T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the target's fields releases its hold on the views.
            target.ivBack = null;
            target.tvTitle = null;
            target.iv_switch = null;
            target.tv_hq = null;
            target.tv_trade = null;
            target.rl_hq = null;
            target.rl_trade = null;
            target.tv_cert = null;
            target.tv_news = null;
            target.rl_news = null;
            target.rl_cert = null;
            // Each listener is removed before its view reference is dropped, because the listener
            // still refers to the target.
            this.ivBackView.setOnClickListener(null);

            this.ivBackView = null;
            this.ivSwitchView.setOnClickListener(null);

            this.ivSwitchView = null;
            this.rlHqView.setOnClickListener(null);

            this.rlHqView = null;
            this.rlTradeView.setOnClickListener(null);

            this.rlTradeView = null;
            this.rlNewsView.setOnClickListener(null);

            this.rlNewsView = null;
            this.rlCertView.setOnClickListener(null);

            this.rlCertView = null;
            // Cleared last, so a repeated unbind reaches the exception above.
            this.target = null;
        }
    }
}
