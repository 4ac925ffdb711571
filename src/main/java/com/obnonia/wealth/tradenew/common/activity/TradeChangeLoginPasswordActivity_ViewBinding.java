/*
 * Binds a TradeChangeLoginPasswordActivity to its layout with ButterKnife's helpers, storing
 * sixteen required views in the activity's fields. The three password EditTexts each get a
 * TextWatcher whose afterTextChanged passes the current Editable to showOriPwdIv, showNewPwd1Iv or
 * showNewPwd2Iv. Five other views get debouncing click listeners that all go to onClick. Each view
 * with a listener, and each watcher, is kept here so that the one allowed unbind call can detach
 * exactly those instances and then clear the activity's fields.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.AutoSplitTextView;

public class TradeChangeLoginPasswordActivity_ViewBinding<T extends TradeChangeLoginPasswordActivity> implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null and refuses to run again once it is.
     */
    protected T target;

    /**
     * The view and its watcher are stored as a pair because removeTextChangedListener removes by
     * instance, so unbind needs this exact watcher object.
     */
    private View originalView;

    private TextWatcher originalWatcher;

    private View newPwd1View;

    private TextWatcher newPwd1Watcher;

    private View newPwd2View;

    private TextWatcher newPwd2Watcher;

    /**
     * Clickable views held for unbind. backView has no activity field, so this binding holds the
     * only reference to it.
     */
    private View sureView;

    private View icon2View;

    private View icon3View;

    private View icon5View;

    private View backView;

    /**
     * Each lookup throws IllegalStateException with the quoted description when an id is missing
     * or the view is not of the named class, for example et_original not being an EditText. Layout
     * mismatches therefore fail at bind time.
     */
    public TradeChangeLoginPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.et_original, "field 'etOriginal' and method 'showOriPwdIv'");
        target.etOriginal = Utils.castView(view, R.id.et_original, "field 'etOriginal'", EditText.class);
        originalView = view;
        // Only afterTextChanged forwards. It runs after every change to the text, including
        // changes made with setText, and receives the whole current content rather than the
        // changed range.
        originalWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.showOriPwdIv(editable);
            }
        };
        ((TextView) view).addTextChangedListener(originalWatcher);
        view = Utils.findRequiredView(source, R.id.et_new1, "field 'etNewPwd1' and method 'showNewPwd1Iv'");
        target.etNewPwd1 = Utils.castView(view, R.id.et_new1, "field 'etNewPwd1'", EditText.class);
        newPwd1View = view;
        newPwd1Watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.showNewPwd1Iv(editable);
            }
        };
        ((TextView) view).addTextChangedListener(newPwd1Watcher);
        view = Utils.findRequiredView(source, R.id.et_new2, "field 'etNewPwd2' and method 'showNewPwd2Iv'");
        target.etNewPwd2 = Utils.castView(view, R.id.et_new2, "field 'etNewPwd2'", EditText.class);
        newPwd2View = view;
        newPwd2Watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.showNewPwd2Iv(editable);
            }
        };
        ((TextView) view).addTextChangedListener(newPwd2Watcher);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.tvOldPass = Utils.findRequiredViewAsType(source, R.id.tv_oldpass, "field 'tvOldPass'", TextView.class);
        target.tvNewPass = Utils.findRequiredViewAsType(source, R.id.tv_newpass, "field 'tvNewPass'", TextView.class);
        target.tvNewPass2 = Utils.findRequiredViewAsType(source, R.id.tv_newpass2, "field 'tvNewPass2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSuer' and method 'onClick'");
        target.btnSuer = Utils.castView(view, R.id.btn_sure, "field 'btnSuer'", Button.class);
        sureView = view;
        // The sure button, the three clickable icons and back all call the same onClick, so the
        // activity must branch on the clicked view's id. The debouncing wrapper drops rapid repeat
        // taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvForgetHint = Utils.findRequiredViewAsType(source, R.id.tv_forget_hint, "field 'tvForgetHint'", AutoSplitTextView.class);
        // icon1, icon4 and icon6 are stored without a listener; only icon2, icon3 and icon5
        // respond to clicks.
        target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon1'", ImageView.class);
        target.icon4 = Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icon4'", ImageView.class);
        target.icon6 = Utils.findRequiredViewAsType(source, R.id.icon6, "field 'icon6'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
        target.icon2 = Utils.castView(view, R.id.icon2, "field 'icon2'", ImageView.class);
        icon2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon3, "field 'icon3' and method 'onClick'");
        target.icon3 = Utils.castView(view, R.id.icon3, "field 'icon3'", ImageView.class);
        icon3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon5, "field 'icon5' and method 'onClick'");
        target.icon5 = Utils.castView(view, R.id.icon5, "field 'icon5'", ImageView.class);
        icon5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound for clicks only, with no activity field.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws here, before any of the views already set to null below would be
        // dereferenced.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields means the activity no longer holds its view tree, and code that uses
        // these fields after unbind sees null.
        target.tvTitle = null;
        target.etOriginal = null;
        target.etNewPwd1 = null;
        target.etNewPwd2 = null;
        target.tvError = null;
        target.tvOldPass = null;
        target.tvNewPass = null;
        target.tvNewPass2 = null;
        target.btnSuer = null;
        target.tvForgetHint = null;
        target.icon1 = null;
        target.icon4 = null;
        target.icon6 = null;
        target.icon2 = null;
        target.icon3 = null;
        target.icon5 = null;

        ((TextView) originalView).removeTextChangedListener(originalWatcher);
        // The watcher reference is dropped only after the removal just above, which needed the
        // very instance that was added. Without that removal, the EditText would keep calling into
        // the activity on every edit.
        originalWatcher = null;
        originalView = null;
        ((TextView) newPwd1View).removeTextChangedListener(newPwd1Watcher);
        newPwd1Watcher = null;
        newPwd1View = null;
        ((TextView) newPwd2View).removeTextChangedListener(newPwd2Watcher);
        newPwd2Watcher = null;
        newPwd2View = null;
        // Removing each click listener breaks the anonymous object's reference from the view back
        // to target, before the view reference itself is dropped.
        sureView.setOnClickListener(null);
        sureView = null;
        icon2View.setOnClickListener(null);
        icon2View = null;
        icon3View.setOnClickListener(null);
        icon3View = null;
        icon5View.setOnClickListener(null);
        icon5View = null;
        backView.setOnClickListener(null);
        backView = null;

        // Marks the binding cleared for the check at the top.
        this.target = null;
    }
}
