/*
 * Wires a LoginForRzrqFragment to its inflated layout and later releases that wiring. The
 * constructor looks up each required view in source, stores it in the fragment's package-visible
 * fields, and routes clicks on six of them to the fragment's single onClick(View). It keeps its
 * own references to those six clicked views. unbind() then clears the fragment fields, detaches
 * every listener and drops the target, so it must run exactly once after construction. Using the
 * fragment's fields after unbind() yields null.
 */
package com.obnonia.wealth.trade.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obnonia.wealth.R;

public class LoginForRzrqFragment_ViewBinding<T extends LoginForRzrqFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the bindings as already
   * released.
   */
  protected T target;

  /**
   * The six fields from here on hold the views given click listeners, so unbind() can detach them
   * without needing the fragment's fields.
   */
  private View ivAuthcodeView;

  private View btCheckView;

  private View btnLoginView;

  private View ivUserView;

  private View btKoulView;

  private View accTypeView;

  /**
   * The findRequired* helpers throw if an id is missing from source or has the wrong widget type,
   * so a layout without any of these ids fails here rather than later with a null field.
   */
  public LoginForRzrqFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEtUser'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    target.mEtAuthcode = Utils.findRequiredViewAsType(source, R.id.et_authCode, "field 'mEtAuthcode'", EditText.class);
    // Looked up as a plain View first so the same reference can be both cast into the fragment
    // field and kept locally for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_authCode, "field 'mIvAuthcode' and method 'onClick'");
    target.mIvAuthcode = Utils.castView(view, R.id.iv_authCode, "field 'mIvAuthcode'", ImageView.class);
    ivAuthcodeView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap reaches target.onClick at
    // most once; every bound view shares the same onClick, so it must tell views apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_check, "field 'mBtCheck' and method 'onClick'");
    target.mBtCheck = Utils.castView(view, R.id.bt_check, "field 'mBtCheck'", Button.class);
    btCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_trade, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login_trade, "field 'mBtnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'mIvUser' and method 'onClick'");
    target.mIvUser = Utils.castView(view, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    ivUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvAccountType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvAccountType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_koul, "field 'mBtKoul' and method 'onClick'");
    target.mBtKoul = Utils.castView(view, R.id.bt_koul, "field 'mBtKoul'", Button.class);
    btKoulView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The account-type icon gets only a click handler and no fragment field, so the fragment can
    // reach it only through the View passed to onClick.
    view = Utils.findRequiredView(source, R.id.iv_accType, "method 'onClick'");
    accTypeView = view;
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
    // A second unbind() call fails fast because target was set to null at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtUser = null;
    target.mEtPwd = null;
    target.mEtAuthcode = null;
    target.mIvAuthcode = null;
    target.mBtCheck = null;
    target.mBtnLogin = null;
    target.mIvUser = null;
    target.mTvAccountType = null;
    target.mBtKoul = null;

    // Listeners are removed explicitly because the views may outlive the binding, and their
    // listeners hold the fragment as target.
    ivAuthcodeView.setOnClickListener(null);
    ivAuthcodeView = null;
    btCheckView.setOnClickListener(null);
    btCheckView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    ivUserView.setOnClickListener(null);
    ivUserView = null;
    btKoulView.setOnClickListener(null);
    btKoulView = null;
    accTypeView.setOnClickListener(null);
    accTypeView = null;

    // Cleared last, so that an exception in the cleanup above leaves target set and a retry is not
    // mistaken for a finished unbind.
    this.target = null;
  }
}
