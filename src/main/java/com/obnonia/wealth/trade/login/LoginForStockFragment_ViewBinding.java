/*
 * Wires a LoginForStockFragment to its layout by storing ten required views in the fragment's
 * fields, and releases them again in unbind(). Unlike the margin-trading binding, it attaches no
 * click listeners and keeps no view references of its own, so clicks must be wired by the fragment
 * itself. unbind() is valid once per binding.
 */
package com.obnonia.wealth.trade.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.obnonia.wealth.R;

public class LoginForStockFragment_ViewBinding<T extends LoginForStockFragment> implements Unbinder {
  protected T target;

  public LoginForStockFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not the named widget type.
    target.mEtUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'mEtUser'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    target.mEtAuthcode = Utils.findRequiredViewAsType(source, R.id.et_authCode, "field 'mEtAuthcode'", EditText.class);
    target.mIvAuthcode = Utils.findRequiredViewAsType(source, R.id.iv_authCode, "field 'mIvAuthcode'", ImageView.class);
    target.mBtCheck = Utils.findRequiredViewAsType(source, R.id.bt_check, "field 'mBtCheck'", Button.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login_trade, "field 'mBtnLogin'", Button.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mTvAccountType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvAccountType'", TextView.class);
    // This fragment receives the account-type icon as a field, where the other binding only routes
    // its clicks.
    target.mIvAccType = Utils.findRequiredViewAsType(source, R.id.iv_accType, "field 'mIvAccType'", ImageView.class);
    target.mBtKoul = Utils.findRequiredViewAsType(source, R.id.bt_koul, "field 'mBtKoul'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind() throws because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtUser = null;
    target.mEtPwd = null;
    target.mEtAuthcode = null;
    target.mIvAuthcode = null;
    target.mBtCheck = null;
    target.mBtnLogin = null;
    target.mIvUser = null;
    target.mTvAccountType = null;
    target.mIvAccType = null;
    target.mBtKoul = null;

    // Only field references are cleared here; no listeners were set, so there is nothing to
    // detach.
    this.target = null;
  }
}
