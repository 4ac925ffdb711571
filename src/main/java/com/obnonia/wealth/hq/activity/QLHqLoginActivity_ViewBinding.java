/*
 * Connects the login activity to its layout. The constructor finds each required view in the
 * source view, stores it in the matching field of the target, and attaches listeners that pass
 * clicks, text changes and grid item clicks on to the activity's handler methods. Every view that
 * gets a listener is also kept in a private field, so unbind can detach it later. unbind nulls the
 * activity's view fields, removes each listener and clears its own references. It may run only
 * once, because a second call throws IllegalStateException.
 */
package com.obnonia.wealth.hq.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

/**
 * The type parameter lets subclasses of the activity reuse these bindings.
 */
public class QLHqLoginActivity_ViewBinding<T extends QLHqLoginActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind; unbind checks for that null to detect a second call.
   */
  protected T target;

  /**
   * Each of these view fields keeps a view with a listener, so unbind can still remove the
   * listener after the activity's own fields are nulled.
   */
  private View viewBack;

  private View viewUserInput;

  /**
   * The watchers are kept because removeTextChangedListener needs the same instance that was
   * added.
   */
  private TextWatcher userInputTextWatcher;

  private TextWatcher pwdInputTextWatcher;

  private View viewPwdInput;

  private View viewRegister;

  private View viewClear;

  private View viewClearPwd;

  private View viewUserList;

  private View viewSeePwd;

  private View viewThirdGrid;

  private View viewLogin;

  private View viewGetPwd;

  public QLHqLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'ClickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_user, "field 'etUser' and method 'showClear'");
    target.etUser = Utils.castView(view, R.id.et_user, "field 'etUser'", EditText.class);
    viewUserInput = view;
    // Only afterTextChanged passes the text on; the other two callbacks do nothing.
    userInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.showClear(p0);
      }
    };
    ((TextView) view).addTextChangedListener(userInputTextWatcher);
    // Both password handlers share one watcher and are called in the order showClearPwd, then
    // showSeePwd.
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'etPwd', method 'showClearPwd', and method 'showSeePwd'");
    target.etPwd = Utils.castView(view, R.id.et_pwd, "field 'etPwd'", EditText.class);
    viewPwdInput = view;
    pwdInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.showClearPwd(p0);
        target.showSeePwd(p0);
      }
    };
    ((TextView) view).addTextChangedListener(pwdInputTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'Register'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Register();
      }
    });
    // Views without a handler are found with findRequiredViewAsType and are not kept for unbind.
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'clearInput'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'ClickHistoryUserList'");
    target.ivUser = Utils.castView(view, R.id.iv_user, "field 'ivUser'", ImageView.class);
    viewUserList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickHistoryUserList();
      }
    });
    target.lvUser = Utils.findRequiredViewAsType(source, R.id.lv_user, "field 'lvUser'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_clearPwd, "field 'ivClearPwd' and method 'clearPwdInput'");
    target.ivClearPwd = Utils.castView(view, R.id.iv_clearPwd, "field 'ivClearPwd'", ImageView.class);
    viewClearPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPwdInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_seePwd, "field 'ivSeePwd' and method 'clickSeePwd'");
    target.ivSeePwd = Utils.castView(view, R.id.iv_seePwd, "field 'ivSeePwd'", ImageView.class);
    viewSeePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSeePwd();
      }
    });
    target.llThird = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'llThird'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.gridView, "field 'gvThirdLogin' and method 'ClickThirdLogin'");
    target.gvThirdLogin = Utils.castView(view, R.id.gridView, "field 'gvThirdLogin'", GridView.class);
    viewThirdGrid = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes on only the position; the view and row id are dropped.
        target.ClickThirdLogin(p2);
      }
    });
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mIvUser'", ImageView.class);
    target.mIvPwd = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'mIvPwd'", ImageView.class);
    // The login button and the forgot-password link have no activity field; they are kept here
    // only so their listeners can be detached.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'ClickLogin'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getPwd, "method 'GetPwd'");
    viewGetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.GetPwd();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are nulled first; the stored views below still hold their references,
    // so listeners can still be removed.
    target.ivBack = null;
    target.tvTitle = null;
    target.etUser = null;
    target.etPwd = null;
    target.tvRegister = null;
    target.tvError = null;
    target.ivClear = null;
    target.ivUser = null;
    target.lvUser = null;
    target.ivClearPwd = null;
    target.ivSeePwd = null;
    target.llThird = null;
    target.gvThirdLogin = null;
    target.mIvUser = null;
    target.mIvPwd = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    ((TextView) viewUserInput).removeTextChangedListener(userInputTextWatcher);
    // The watcher reference is dropped only after it has been removed above, which needs the same
    // instance that was added.
    userInputTextWatcher = null;
    viewUserInput = null;
    ((TextView) viewPwdInput).removeTextChangedListener(pwdInputTextWatcher);
    pwdInputTextWatcher = null;
    viewPwdInput = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewClearPwd.setOnClickListener(null);
    viewClearPwd = null;
    viewUserList.setOnClickListener(null);
    viewUserList = null;
    viewSeePwd.setOnClickListener(null);
    viewSeePwd = null;
    ((AdapterView<?>) viewThirdGrid).setOnItemClickListener(null);
    // The item click listener is removed through an AdapterView cast, the same way it was set.
    viewThirdGrid = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewGetPwd.setOnClickListener(null);
    viewGetPwd = null;

    // Clearing target marks these bindings as cleared for the check at the top.
    this.target = null;
  }
}
