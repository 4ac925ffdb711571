/*
 * Binds a login screen's views into fields of a NewTradeLoginActivity and routes its clicks and
 * text edits to that activity's methods. The constructor looks up each view by resource id inside
 * source, casts it, and stores it on target. Views that get a listener are also kept in this
 * object's own fields, so unbind can detach exactly those listeners later. Calls must come in
 * order: the constructor first, then unbind at most once, since a second unbind throws.
 */
package com.obnonia.wealth.tradenew.login.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

/**
 * Bounding T by NewTradeLoginActivity lets the same binder fill fields on the activity or on any
 * subclass of it; target stays non-null until unbind, which uses it as the "still bound" flag.
 */
public class NewTradeLoginActivity_ViewBinding<T extends NewTradeLoginActivity> implements Unbinder {
    protected T target;
    /**
     * Views that received a listener are held here apart from the target's fields, so unbind can
     * still reach them after it has nulled those fields.
     */
    private View etUserView;
    /**
     * The watcher instance is kept because removeTextChangedListener needs the very object that
     * was added; a newly built watcher would not match and the old one would stay attached.
     */
    private TextWatcher etUserTextWatcher;
    private View etPwdView;
    private TextWatcher etPwdTextWatcher;
    private View etTradePwdView;
    private TextWatcher etTradePwdTextWatcher;
    /**
     * ivSiteView and tvAgreeClickView have no matching field on target, so these references are
     * the only handle unbind has for clearing their click listeners.
     */
    private View btnLoginTradeView;
    private View tvForgetPwdView;
    private View ivSiteView;
    private View tvAgreeClickView;
    private View ivBackView;

    /**
     * Every lookup here is required, so an id missing from source makes Utils throw, and the
     * quoted description names the field or method in the message. Binding runs top to bottom, so
     * a failure midway leaves earlier target fields set and later ones unset.
     */
    public NewTradeLoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSearch'", ImageView.class);
        // A view that needs both a field and a listener is fetched untyped first and then cast, so
        // the cast field and the listener share the same object.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        this.ivBackView = view;
        // The debouncing listener filters clicks that arrive in quick succession before calling
        // doClick. All five click views funnel into the same target.onClick, which must tell them
        // apart by v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_user, "field 'mEtUser' and method 'afterEtUserChanged'");
        target.mEtUser = Utils.castView(view, R.id.et_user, "field 'mEtUser'", EditText.class);
        this.etUserView = view;
        // Only afterTextChanged forwards anything; the other two callbacks are empty, so the
        // target sees the whole Editable once after each change.
        etUserTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                target.afterEtUserChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        ((TextView) view).addTextChangedListener(etUserTextWatcher);
        // The login password field follows the user field's pattern, but its method name,
        // afterEtLoginPwdChanged, differs from the field name; the description string records that
        // pairing for error messages.
        view = Utils.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd' and method 'afterEtLoginPwdChanged'");
        target.mEtPwd = Utils.castView(view, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
        this.etPwdView = view;
        etPwdTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                target.afterEtLoginPwdChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        ((TextView) view).addTextChangedListener(etPwdTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_trade_pwd, "field 'mEtTradePwd' and method 'afterEtTradePwdChanged'");
        target.mEtTradePwd = Utils.castView(view, R.id.et_trade_pwd, "field 'mEtTradePwd'", EditText.class);
        this.etTradePwdView = view;
        etTradePwdTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                target.afterEtTradePwdChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        ((TextView) view).addTextChangedListener(etTradePwdTextWatcher);
        // These views have no listener, so they are stored only on target, and unbind clears them
        // through t alone.
        target.qsIcon = Utils.findRequiredViewAsType(source, R.id.iv_qsicon, "field 'qsIcon'", ImageView.class);
        target.tvQs = Utils.findRequiredViewAsType(source, R.id.tv_qs, "field 'tvQs'", TextView.class);
        target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
        target.rlSiteSelect = Utils.findRequiredViewAsType(source, R.id.rl_site_select, "field 'rlSiteSelect'", RelativeLayout.class);
        target.rlTradePwd = Utils.findRequiredViewAsType(source, R.id.rl_tradepwd, "field 'rlTradePwd'", RelativeLayout.class);
        target.tvSite = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'tvSite'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_login_trade, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login_trade, "field 'btnLogin'", Button.class);
        this.btnLoginTradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", ImageView.class);
        target.rlCheck = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
        target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
        this.tvForgetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
        // iv_site is bound only for its click ("method 'onClick'"), yet the lookup is still
        // required and throws if the id is absent.
        view = Utils.findRequiredView(source, R.id.iv_site, "method 'onClick'");
        this.ivSiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The agreement link, like iv_site, has no field on target and is reachable only through
        // tvAgreeClickView.
        view = Utils.findRequiredView(source, R.id.tv_agree_click, "method 'onClick'");
        this.tvAgreeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * target doubles as the bound flag, so calling unbind a second time finds it null and throws
     * IllegalStateException instead of failing on the nulled view references.
     */
    @Override
    public void unbind() {
        T t = target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target's view fields are cleared first. The listener views below are this binder's
        // own copies, so they are still reachable after this block.
        t.mTvTitle = null;
        t.mIvSearch = null;
        t.mIvBack = null;
        t.mEtUser = null;
        t.mEtPwd = null;
        t.mEtTradePwd = null;
        t.qsIcon = null;
        t.tvQs = null;
        t.mCheckBox = null;
        t.rlSiteSelect = null;
        t.rlTradePwd = null;
        t.tvSite = null;
        t.btnLogin = null;
        t.ivUser = null;
        t.rlCheck = null;
        t.tvForgetPwd = null;
        t.llCheck = null;
        // Each listener is detached before its reference is dropped; dropping only the reference
        // would leave the view still calling into target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ((TextView) etUserView).removeTextChangedListener(etUserTextWatcher);
        etUserTextWatcher = null;
        etUserView = null;
        ((TextView) etPwdView).removeTextChangedListener(etPwdTextWatcher);
        etPwdTextWatcher = null;
        etPwdView = null;
        ((TextView) etTradePwdView).removeTextChangedListener(etTradePwdTextWatcher);
        etTradePwdTextWatcher = null;
        etTradePwdView = null;
        btnLoginTradeView.setOnClickListener(null);
        btnLoginTradeView = null;
        tvForgetPwdView.setOnClickListener(null);
        tvForgetPwdView = null;
        ivSiteView.setOnClickListener(null);
        ivSiteView = null;

        tvAgreeClickView.setOnClickListener(null);
        tvAgreeClickView = null;

        // target is cleared last because it is the flag checked at the top of unbind, and every
        // listener above is already detached by this point.
        target = null;
    }
}
