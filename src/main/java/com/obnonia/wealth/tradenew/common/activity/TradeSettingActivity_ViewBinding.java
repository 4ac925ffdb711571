/*
 * Connects TradeSettingActivity's annotated fields and its single click handler to the inflated
 * layout. The constructor looks up each required view by id, casts it to the field's type and
 * stores it on the target. The six clickable views also get a debouncing listener that forwards to
 * the target's onClick, and they are kept in private fields so unbind can detach them. unbind
 * clears the target reference, nulls the fields and removes the listeners, and it may run only
 * once.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TradeSettingActivity_ViewBinding<T extends TradeSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these fields holds a clickable view only so unbind can clear its listener.
   */
  private View viewLoginoutTime;

  private View viewLoginClear;

  private View viewChLoginPwd;

  private View viewChTradePwd;

  private View viewLoginOut;

  private View viewBack;

  public TradeSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, when the id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time rather than as a null later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvQsTitle = Utils.findRequiredViewAsType(source, R.id.tv_qs, "field 'tvQsTitle'", TextView.class);
    target.tvZhTitle = Utils.findRequiredViewAsType(source, R.id.tv_zh, "field 'tvZhTitle'", TextView.class);
    target.qsIcon = Utils.findRequiredViewAsType(source, R.id.qsicon, "field 'qsIcon'", ImageView.class);
    target.tvQsName = Utils.findRequiredViewAsType(source, R.id.tv_qsname, "field 'tvQsName'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvAccount'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
    // A clickable view is looked up untyped first, so the same instance can be cast into the field
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.rl_loginouttime, "field 'rlLoginoutTime' and method 'onClick'");
    target.rlLoginoutTime = Utils.castView(view, R.id.rl_loginouttime, "field 'rlLoginoutTime'", RelativeLayout.class);
    viewLoginoutTime = view;
    // DebouncingOnClickListener ignores repeat clicks until a runnable posted to the main thread
    // re-enables clicks, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_loginclear, "field 'rlLoginClear' and method 'onClick'");
    target.rlLoginClear = Utils.castView(view, R.id.rl_loginclear, "field 'rlLoginClear'", RelativeLayout.class);
    viewLoginClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chloginpwd, "field 'rlChLoginPwd' and method 'onClick'");
    target.rlChLoginPwd = Utils.castView(view, R.id.rl_chloginpwd, "field 'rlChLoginPwd'", RelativeLayout.class);
    viewChLoginPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chtradepwd, "field 'rlChTradePwd' and method 'onClick'");
    target.rlChTradePwd = Utils.castView(view, R.id.rl_chtradepwd, "field 'rlChTradePwd'", RelativeLayout.class);
    viewChTradePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_loginout, "field 'btnLoginOut' and method 'onClick'");
    target.btnLoginOut = Utils.castView(view, R.id.btn_loginout, "field 'btnLoginOut'", Button.class);
    viewLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvChangePwdTitle = Utils.findRequiredViewAsType(source, R.id.tv_chloginpwd_title, "field 'tvChangePwdTitle'", TextView.class);
    // iv_back has no field on the activity and is bound only for its click, so viewBack is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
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
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvQsTitle = null;
    target.tvZhTitle = null;
    target.qsIcon = null;
    target.tvQsName = null;
    target.tvAccount = null;
    target.tvTime = null;
    target.tvChoose = null;
    target.rlLoginoutTime = null;
    target.rlLoginClear = null;
    target.rlChLoginPwd = null;
    target.rlChTradePwd = null;
    target.btnLoginOut = null;
    target.tvChangePwdTitle = null;

    // Each listener holds the target, so removing them keeps these views from holding on to the
    // activity after unbind.
    viewLoginoutTime.setOnClickListener(null);
    viewLoginoutTime = null;
    viewLoginClear.setOnClickListener(null);
    viewLoginClear = null;
    viewChLoginPwd.setOnClickListener(null);
    viewChLoginPwd = null;
    viewChTradePwd.setOnClickListener(null);
    viewChTradePwd = null;
    viewLoginOut.setOnClickListener(null);
    viewLoginOut = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
