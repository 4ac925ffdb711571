/*
 * Binds MineFragment's header views by id into its fields and routes clicks on the login button,
 * avatar and nickname to clickLoginRegisrer, uploadAvatar and EditNick through debouncing
 * listeners that drop rapid repeat clicks. Every lookup is required, so a layout missing any of
 * these ids throws during binding. unbind clears the fragment's fields and listeners, and may run
 * only once.
 */
package com.obnonia.wealth.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  private View loginRegButtonView;

  private View avatarView;

  private View nickView;

  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    // One view lookup serves both the field and the click binding, and castView throws if the view
    // is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_logReg, "field 'btnLogReg' and method 'clickLoginRegisrer'");
    target.btnLogReg = Utils.castView(view, R.id.btn_logReg, "field 'btnLogReg'", Button.class);
    loginRegButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginRegisrer();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'uploadAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nick, "field 'tvNick' and method 'EditNick'");
    target.tvNick = Utils.castView(view, R.id.tv_nick, "field 'tvNick'", TextView.class);
    nickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.EditNick();
      }
    });
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is cleared at the end, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llHeader = null;
    target.btnLogReg = null;
    target.ivAvatar = null;
    target.tvNick = null;
    target.tvAccount = null;
    target.llGroup = null;

    // The clickable views are kept separately so their listeners can be removed even after the
    // fragment's fields are nulled above.
    loginRegButtonView.setOnClickListener(null);
    loginRegButtonView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    nickView.setOnClickListener(null);
    nickView = null;

    this.target = null;
  }
}
