/*
 * Binds the login screen's views to fields of the target activity and sends their events back to
 * it, in the form ButterKnife generates. The constructor finds each view in the source hierarchy
 * by id and assigns it to the target's field. Six clickable views forward clicks to the single
 * target.onClick, and three edit fields forward each finished edit to their own after-change
 * method. Every view that gets a listener is also kept in a private field, so that unbind can
 * detach exactly that listener later. unbind clears all of it once, and a second call throws.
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

public class QuickFullLoginActivity_ViewBinding<T extends QuickFullLoginActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Each private View field holds a view that received a listener, so unbind can remove that
   * listener without looking the view up again.
   */
  private View backView;

  private View userInputView;

  /**
   * The watcher instance is stored because removeTextChangedListener removes by identity, so
   * unbind must pass the same object that was added.
   */
  private TextWatcher userTextWatcher;

  private View pwdInputView;

  private TextWatcher pwdTextWatcher;

  private View tradePwdInputView;

  private TextWatcher tradePwdTextWatcher;

  private View loginButtonView;

  private View userAvatarView;

  private View forgetPwdView;

  private View siteSelectView;

  private View agreeClickView;

  /**
   * The description string passed to each lookup is used in the exception ButterKnife throws when
   * the id is missing or the view has the wrong type, so a layout lacking any of these ids fails
   * here, at bind time.
   */
  public QuickFullLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSearch'", ImageView.class);
    // Reused for each view that needs both a field and a listener: it is found once as a plain
    // View, cast for the field, then stored for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive before the pending one
    // has been handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share target.onClick, which has to tell them apart from the view it
        // is given, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_user, "field 'mEtUser' and method 'afterEtUserChanged'");
    target.mEtUser = Utils.castView(view, R.id.et_user, "field 'mEtUser'", EditText.class);
    userInputView = view;
    // Only afterTextChanged forwards anything; it runs after every change to the field's text,
    // including changes made from code.
    userTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterEtUserChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(userTextWatcher);
    // Same pattern as the user field: lookup, cast, store, then a watcher that forwards only the
    // finished edit.
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd' and method 'afterEtLoginPwdChanged'");
    target.mEtPwd = Utils.castView(view, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    pwdInputView = view;
    pwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterEtLoginPwdChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(pwdTextWatcher);
    // The trade password field gets its own watcher calling afterEtTradePwdChanged, separate from
    // the login password's method.
    view = Utils.findRequiredView(source, R.id.et_trade_pwd, "field 'mEtTradePwd' and method 'afterEtTradePwdChanged'");
    target.mEtTradePwd = Utils.castView(view, R.id.et_trade_pwd, "field 'mEtTradePwd'", EditText.class);
    tradePwdInputView = view;
    tradePwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterEtTradePwdChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(tradePwdTextWatcher);
    // These views are only assigned to fields and get no listeners, so unbind just nulls them.
    target.qsIcon = Utils.findRequiredViewAsType(source, R.id.iv_qsicon, "field 'qsIcon'", ImageView.class);
    target.tvQs = Utils.findRequiredViewAsType(source, R.id.tv_qs, "field 'tvQs'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.rlSiteSelect = Utils.findRequiredViewAsType(source, R.id.rl_site_select, "field 'rlSiteSelect'", RelativeLayout.class);
    target.rlTradePwd = Utils.findRequiredViewAsType(source, R.id.rl_tradepwd, "field 'rlTradePwd'", RelativeLayout.class);
    target.tvSite = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'tvSite'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login_trade, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login_trade, "field 'btnLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'onClick'");
    target.ivUser = Utils.castView(view, R.id.iv_user, "field 'ivUser'", ImageView.class);
    userAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCheck = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
    // iv_site and tv_agree_click have no target field; the reference stored here is the only
    // handle unbind has for removing their listeners.
    view = Utils.findRequiredView(source, R.id.iv_site, "method 'onClick'");
    siteSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree_click, "method 'onClick'");
    agreeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the clearing below use one value.
    T target = this.target;
    // this.target is null after a first unbind, so a repeated call throws instead of returning
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the activity's references to the bound views so it no longer holds the view
    // hierarchy.
    target.mTvTitle = null;
    target.mIvSearch = null;
    target.mIvBack = null;
    target.mEtUser = null;
    target.mEtPwd = null;
    target.mEtTradePwd = null;
    target.qsIcon = null;
    target.tvQs = null;
    target.mCheckBox = null;
    target.rlSiteSelect = null;
    target.rlTradePwd = null;
    target.tvSite = null;
    target.btnLogin = null;
    target.ivUser = null;
    target.rlCheck = null;
    target.tvForgetPwd = null;
    target.llCheck = null;

    // The views still hold the anonymous listeners, and those hold the target, so each listener is
    // detached as well as the field being cleared.
    backView.setOnClickListener(null);
    backView = null;
    ((TextView) userInputView).removeTextChangedListener(userTextWatcher);
    // The same stored watcher that was added in the constructor has just been removed, so the
    // reference can now be dropped.
    userTextWatcher = null;
    userInputView = null;
    ((TextView) pwdInputView).removeTextChangedListener(pwdTextWatcher);
    pwdTextWatcher = null;
    pwdInputView = null;
    ((TextView) tradePwdInputView).removeTextChangedListener(tradePwdTextWatcher);
    tradePwdTextWatcher = null;
    tradePwdInputView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    siteSelectView.setOnClickListener(null);
    siteSelectView = null;
    agreeClickView.setOnClickListener(null);
    agreeClickView = null;

    // Last step, which marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
