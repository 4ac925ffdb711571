/*
 * Binds the password-retrieval layout to QLGetPwdActivity. It fills ivBack, tvTitle and etPhone,
 * and routes debounced clicks on back and next to ClickBack and ClickNext. unbind clears those
 * fields and both listeners, and throws if called again.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLGetPwdActivity_ViewBinding<T extends QLGetPwdActivity> implements Unbinder {
    protected T target;
    private View backView;

    private View nextView;
    public QLGetPwdActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'ClickBack'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.ClickBack();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        // btn_next has no field in the activity, so its view is kept here only to attach and later
        // remove the click listener.
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'ClickNext'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.ClickNext();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, which makes a second call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.tvTitle = null;
        target.etPhone = null;

        backView.setOnClickListener(null);
        backView = null;
        nextView.setOnClickListener(null);
        nextView = null;

        this.target = null;
    }
}
