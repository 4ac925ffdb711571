/*
 * Binds the trade login screen's views from a source view into fields of the target fragment and
 * routes their events back to it. The constructor looks up every view by id, casts it to its field
 * type and wires two kinds of listener: three text watchers that forward afterTextChanged to a
 * matching target method, and five debounced click listeners that all call target.onClick. Views
 * that carry listeners are also kept in this object so unbind can detach them later. unbind clears
 * every field and listener and may be called only once per binding.
 */
package com.obnonia.wealth.tradenew.login;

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

public class TradeLoginFragment_ViewBinding<T extends TradeLoginFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  protected T target;

  /**
   * Kept as plain View rather than EditText because it is also the object the watcher is removed
   * from during unbind.
   */
  private View userInputView;

  private TextWatcher userTextWatcher;

  private View pwdInputView;

  private TextWatcher pwdTextWatcher;

  private View tradePwdInputView;

  private TextWatcher tradePwdTextWatcher;

  private View loginButtonView;

  private View userIconView;

  private View forgetPwdView;

  private View siteView;

  private View agreeClickView;

  /**
   * Each findRequired call fails with an exception naming the description string when the id is
   * absent from source, so a layout missing any of these ids breaks construction rather than
   * leaving a null field.
   */
  public TradeLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSearch'", ImageView.class);
    userInputView = Utils.findRequiredView(source, R.id.et_user, "field 'mEtUser' and method 'afterEtUserChanged'");
    target.mEtUser = Utils.castView(userInputView, R.id.et_user, "field 'mEtUser'", EditText.class);
    // Only afterTextChanged forwards; the other two callbacks are empty, so the target sees one
    // call per edit with the final text.
    userTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterEtUserChanged(editable);
      }
    };
    ((TextView) userInputView).addTextChangedListener(userTextWatcher);
    pwdInputView = Utils.findRequiredView(source, R.id.et_pwd, "field 'mEtPwd' and method 'afterEtLoginPwdChanged'");
    target.mEtPwd = Utils.castView(pwdInputView, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    pwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterEtLoginPwdChanged(editable);
      }
    };
    ((TextView) pwdInputView).addTextChangedListener(pwdTextWatcher);
    tradePwdInputView = Utils.findRequiredView(source, R.id.et_trade_pwd, "field 'mEtTradePwd' and method 'afterEtTradePwdChanged'");
    target.mEtTradePwd = Utils.castView(tradePwdInputView, R.id.et_trade_pwd, "field 'mEtTradePwd'", EditText.class);
    tradePwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterEtTradePwdChanged(editable);
      }
    };
    ((TextView) tradePwdInputView).addTextChangedListener(tradePwdTextWatcher);
    // These fields are looked up and cast in one step because no listener is attached to them, so
    // the binding keeps no reference of its own.
    target.qsIcon = Utils.findRequiredViewAsType(source, R.id.iv_qsicon, "field 'qsIcon'", ImageView.class);
    target.tvQs = Utils.findRequiredViewAsType(source, R.id.tv_qs, "field 'tvQs'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.rlSiteSelect = Utils.findRequiredViewAsType(source, R.id.rl_site_select, "field 'rlSiteSelect'", RelativeLayout.class);
    target.rlTradePwd = Utils.findRequiredViewAsType(source, R.id.rl_tradepwd, "field 'rlTradePwd'", RelativeLayout.class);
    target.tvSite = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'tvSite'", TextView.class);
    loginButtonView = Utils.findRequiredView(source, R.id.btn_login_trade, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(loginButtonView, R.id.btn_login_trade, "field 'btnLogin'", Button.class);
    // The debouncing listener drops a click that arrives while a previous click is still being
    // handled, so a rapid double tap on login reaches onClick once.
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click view shares one target.onClick, so the target must tell them apart by the
        // view passed in, such as by its id.
        target.onClick(p0);
      }
    });
    userIconView = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'onClick'");
    target.ivUser = Utils.castView(userIconView, R.id.iv_user, "field 'ivUser'", ImageView.class);
    userIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlCheck = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
    forgetPwdView = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = Utils.castView(forgetPwdView, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    forgetPwdView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
    // The site icon and agree link get no target field; they are bound only for their click, so
    // the target can reach them only through the view handed to onClick.
    siteView = Utils.findRequiredView(source, R.id.iv_site, "method 'onClick'");
    siteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    agreeClickView = Utils.findRequiredView(source, R.id.tv_agree_click, "method 'onClick'");
    agreeClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Field clearing comes first, then each watcher is removed from its view before either reference
   * is dropped; removing needs both the view and the exact watcher instance added in the
   * constructor.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mIvSearch = null;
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

    ((TextView) userInputView).removeTextChangedListener(userTextWatcher);
    userTextWatcher = null;
    userInputView = null;
    ((TextView) pwdInputView).removeTextChangedListener(pwdTextWatcher);
    pwdTextWatcher = null;
    pwdInputView = null;
    ((TextView) tradePwdInputView).removeTextChangedListener(tradePwdTextWatcher);
    tradePwdTextWatcher = null;
    tradePwdInputView = null;
    // Setting the listener to null detaches the anonymous listener, which holds the target
    // fragment, from the view.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    userIconView.setOnClickListener(null);
    userIconView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    siteView.setOnClickListener(null);
    siteView = null;
    agreeClickView.setOnClickListener(null);
    agreeClickView = null;

    // Cleared last so that the null check above only passes for a binding that has not yet
    // finished unbinding.
    this.target = null;
  }
}
