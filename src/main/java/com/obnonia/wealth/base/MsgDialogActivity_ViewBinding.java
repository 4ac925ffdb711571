/*
 * Connects MsgDialogActivity to its layout. The constructor looks up the title, message and both
 * button views in source and stores them in the activity's fields. It also attaches debounced
 * click listeners that call ClickClose and ClickSee. A missing view, or one of the wrong type,
 * makes the lookup throw an error that names the field. unbind() clears those fields and listeners
 * and drops the target, so it works only once; a second call throws IllegalStateException.
 */
package com.obnonia.wealth.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

/**
 * 通知dialog
 */
public class MsgDialogActivity_ViewBinding<T extends MsgDialogActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind() can detach the click listeners from the same views they were set on.
   */
  private View btnCancleView;
  private View btnSeeView;

  public MsgDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'tvMessage'", TextView.class);

    View viewCancle = Utils.findRequiredView(source, R.id.negativeButton, "field 'btnCancle' and method 'ClickClose'");
    target.btnCancle = Utils.castView(viewCancle, R.id.negativeButton, "field 'btnCancle'", TextView.class);
    btnCancleView = viewCancle;
    viewCancle.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.ClickClose();
      }
    });

    View viewSee = Utils.findRequiredView(source, R.id.positiveButton, "field 'btnSee' and method 'ClickSee'");
    target.btnSee = Utils.castView(viewSee, R.id.positiveButton, "field 'btnSee'", TextView.class);
    btnSeeView = viewSee;
    viewSee.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.ClickSee();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnCancle = null;
    target.btnSee = null;

    btnCancleView.setOnClickListener(null);
    btnCancleView = null;
    btnSeeView.setOnClickListener(null);
    btnSeeView = null;

    this.target = null;
  }
}
