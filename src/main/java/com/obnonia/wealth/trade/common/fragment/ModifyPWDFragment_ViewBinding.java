/*
 * Connects ModifyPWDFragment's three password fields and two clickable views to the inflated
 * layout. The constructor looks up each one by id and fails if it is missing, and unbind undoes
 * every step. Clicks pass through ButterKnife's debouncing listener, which drops rapid repeated
 * taps, before calling doCommitCheck or showPswTypeDialog.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class ModifyPWDFragment_ViewBinding<T extends ModifyPWDFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View commitView;

  private View pswTypeView;

  /**
   * target is final so the anonymous click listeners can call into it.
   */
  public ModifyPWDFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtPreviousPsw = Utils.findRequiredViewAsType(source, R.id.et_previous_psw, "field 'mEtPreviousPsw'", EditText.class);
    target.mEtNewPsw = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'mEtNewPsw'", EditText.class);
    target.mEtPswConfirm = Utils.findRequiredViewAsType(source, R.id.et_psw_confirm, "field 'mEtPswConfirm'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'doCommitCheck'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCommitCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_psw_type, "method 'showPswTypeDialog'");
    pswTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPswTypeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtPreviousPsw = null;
    target.mEtNewPsw = null;
    target.mEtPswConfirm = null;

    // Removing the listeners stops a late click from reaching the fragment after its fields have
    // been nulled.
    commitView.setOnClickListener(null);
    commitView = null;
    pswTypeView.setOnClickListener(null);
    pswTypeView = null;

    this.target = null;
  }
}
