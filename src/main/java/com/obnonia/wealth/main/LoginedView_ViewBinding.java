/*
 * Wires a LoginedView's logout and switch-user buttons, found in the source view by id, to its
 * ClickLogout and ClickSwitchUser methods through debouncing click listeners, which drop rapid
 * repeat clicks. It keeps both button references so unbind can detach their listeners.
 * findRequiredView throws if either id is missing from the layout.
 */
package com.obnonia.wealth.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class LoginedView_ViewBinding<T extends LoginedView> implements Unbinder {
  protected T target;

  private View logoutButton;

  private View switchUserButton;

  public LoginedView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'ClickLogout'");
    logoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switchUser, "method 'ClickSwitchUser'");
    switchUserButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickSwitchUser();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbind may run only once: it clears target at the end, so a second call hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    logoutButton.setOnClickListener(null);
    logoutButton = null;
    switchUserButton.setOnClickListener(null);
    switchUserButton = null;

    this.target = null;
  }
}
