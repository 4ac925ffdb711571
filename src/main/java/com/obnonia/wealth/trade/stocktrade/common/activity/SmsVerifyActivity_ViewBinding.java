/*
 * Connects SmsVerifyActivity's layout views to its fields and routes taps on back, get-code and
 * commit to the activity's onClick through debouncing listeners. The constructor binds everything,
 * and unbind nulls the five fields, detaches the three listeners and drops the target. Calling
 * unbind a second time throws.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class SmsVerifyActivity_ViewBinding<T extends SmsVerifyActivity> implements Unbinder {
  protected T target;

  /**
   * Each kept view lets unbind remove the listener it set.
   */
  private View ivBackView;

  private View btnGetVerCodeView;

  private View btnCommitView;

  public SmsVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Back is both a field and a click target, so it is found once and then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtSmsCode = Utils.findRequiredViewAsType(source, R.id.et_smsCode, "field 'mEtSmsCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_getVerCode, "field 'mBtnVercode' and method 'onClick'");
    target.mBtnVercode = Utils.castView(view, R.id.btn_getVerCode, "field 'mBtnVercode'", Button.class);
    btnGetVerCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Commit is only a click target and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    btnCommitView = view;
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
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.mEtPhone = null;
    target.mEtSmsCode = null;
    target.mBtnVercode = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnGetVerCodeView.setOnClickListener(null);
    btnGetVerCodeView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;

    this.target = null;
  }
}
