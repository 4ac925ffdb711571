/*
 * Wires DialogActivity's title, message and two button fields from the given root view, and routes
 * the negative button to ClickClose and the positive button to ClickSee. The constructor fails if
 * a required view is absent. unbind clears the fields and both listeners and may run only once.
 */
package com.obnonia.wealth.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class DialogActivity_ViewBinding<T extends DialogActivity> implements Unbinder {
  protected T target;

  private View cancelView;

  private View seeView;

  public DialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.negativeButton, "field 'btnCancle' and method 'ClickClose'");
    target.btnCancle = Utils.castView(view, R.id.negativeButton, "field 'btnCancle'", TextView.class);
    // Both button views are kept so unbind can remove their listeners.
    cancelView = view;
    // Debounced listeners drop a further click that arrives before the main thread has handled the
    // previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.positiveButton, "field 'btnSee' and method 'ClickSee'");
    target.btnSee = Utils.castView(view, R.id.positiveButton, "field 'btnSee'", TextView.class);
    seeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickSee();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After one unbind, target is null, so a second call throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnCancle = null;
    target.btnSee = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    seeView.setOnClickListener(null);
    seeView = null;

    this.target = null;
  }
}
