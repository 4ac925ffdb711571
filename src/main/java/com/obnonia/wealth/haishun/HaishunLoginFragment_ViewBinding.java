/*
 * Connects a HaishunLoginFragment to its inflated layout. The constructor looks up the title and
 * the two text inputs by id and stores them in the fragment's fields. It also routes clicks on the
 * login button and the tv_youke view to the fragment's single onClick. unbind reverses all of
 * this, must come after the constructor, and may run only once.
 */
package com.obnonia.wealth.haishun;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HaishunLoginFragment_ViewBinding<T extends HaishunLoginFragment> implements Unbinder {
    protected T target;
    private View btnLoginView;
    private View tvYoukeView;

    /**
     * Each lookup is required, so a layout that lacks any of these ids fails here rather than
     * leaving a field null.
     */
    public HaishunLoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'etUser'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        btnLoginView = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        btnLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        tvYoukeView = Utils.findRequiredView(source, R.id.tv_youke, "method 'onClick'");
        tvYoukeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.etUser = null;
        target.etPwd = null;

        // Each listener is removed before its view is dropped, so the views no longer hold the
        // fragment after unbind.
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        tvYoukeView.setOnClickListener(null);
        tvYoukeView = null;

        this.target = null;
    }
}
