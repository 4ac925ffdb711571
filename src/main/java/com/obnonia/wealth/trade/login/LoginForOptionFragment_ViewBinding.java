/*
 * Connects the login fragment's fields to views found in the given source view and wires clicks
 * for the code image, the login button and the user icon. Each of those three views gets a
 * DebouncingOnClickListener that forwards to target.onClick. The views are kept so that unbind can
 * later detach their listeners. unbind clears every bound field and the target, so it may be
 * called only once.
 */
package com.obnonia.wealth.trade.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class LoginForOptionFragment_ViewBinding<T extends LoginForOptionFragment> implements Unbinder {
  protected T target;

  private View viewIvAuthcode;

  private View viewBtnLogin;

  private View viewIvUser;

  public LoginForOptionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException if the id is missing or the view has another
    // type, so a layout lacking one of these views fails here, at bind time.
    target.mEtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEtUser'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "", EditText.class);
    target.mEtAuthcode = Utils.findRequiredViewAsType(source, R.id.et_authCode, "field 'mEtAuthcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_authCode, "field 'mIvAuthcode' and method 'onClick'");
    target.mIvAuthcode = Utils.castView(view, R.id.iv_authCode, "field 'mIvAuthcode'", ImageView.class);
    viewIvAuthcode = view;
    // The debouncing listener drops further clicks until the main thread runs its reset, so a fast
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBtCheck = Utils.findRequiredViewAsType(source, R.id.bt_check, "field 'mBtCheck'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_login_trade, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login_trade, "field 'mBtnLogin'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'mIvUser' and method 'onClick'");
    target.mIvUser = Utils.castView(view, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    viewIvUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtUser = null;
    target.mEtPwd = null;
    target.mEtAuthcode = null;
    target.mIvAuthcode = null;
    target.mBtCheck = null;
    target.mBtnLogin = null;
    target.mIvUser = null;

    // The listeners are removed so the views no longer hold references back to the fragment.
    viewIvAuthcode.setOnClickListener(null);
    viewIvAuthcode = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewIvUser.setOnClickListener(null);
    viewIvUser = null;

    this.target = null;
  }
}
