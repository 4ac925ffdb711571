/*
 * Binds a ProtocalOpenCloseFragment to its layout. The constructor looks up each view by id and
 * stores it in the fragment's field. Clicks on the protocol name, tv_gddm, the commit button and
 * the reset button all go to the fragment's single onClick(View). unbind() undoes this: it nulls
 * the fragment fields, detaches the four click listeners and drops the target. The four private
 * View fields exist only so unbind() can still reach the clicked views after the fragment fields
 * are cleared. unbind() may run once; a second call throws IllegalStateException.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class ProtocalOpenCloseFragment_ViewBinding<T extends ProtocalOpenCloseFragment> implements Unbinder {
  protected T target;

  private View protocalNameView;
  private View gddmView;
  private View commitView;
  private View resetView;

  public ProtocalOpenCloseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id; the quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_protocal_name, "field 'mTvProtocalName' and method 'onClick'");
    target.mTvProtocalName = Utils.castView(view, R.id.tv_protocal_name, "field 'mTvProtocalName'", TextView.class);
    protocalNameView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled. Every handler here calls the same onClick, so onClick must tell the views
    // apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gddm, "field 'mTvGddm' and method 'onClick'");
    target.mTvGddm = Utils.castView(view, R.id.tv_gddm, "field 'mTvGddm'", TextView.class);
    gddmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get no listener, so each is fetched and typed in one call and needs no saved
    // reference for unbind().
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.txt_msg, "field 'mTvMsg'", TextView.class);
    target.mLlDddm = Utils.findRequiredViewAsType(source, R.id.ll_gddm, "field 'mLlDddm'", LinearLayout.class);
    target.mLlState = Utils.findRequiredViewAsType(source, R.id.ll_state, "field 'mLlState'", LinearLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.button_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.button_commit, "field 'mBtnCommit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_reset, "field 'mBtnCancle' and method 'onClick'");
    target.mBtnCancle = Utils.castView(view, R.id.button_reset, "field 'mBtnCancle'", Button.class);
    resetView = view;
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
    // target is nulled at the end of unbind(), so this guard makes a second call fail instead of
    // running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvProtocalName = null;
    target.mTvGddm = null;
    target.mTvState = null;
    target.mTvMsg = null;
    target.mLlDddm = null;
    target.mLlState = null;
    target.mCheckBox = null;
    target.mBtnCommit = null;
    target.mBtnCancle = null;

    // Listeners are removed through the saved views because the fragment fields were just nulled;
    // this lets the views stop referring to the fragment.
    protocalNameView.setOnClickListener(null);
    protocalNameView = null;
    gddmView.setOnClickListener(null);
    gddmView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    resetView.setOnClickListener(null);
    resetView = null;

    this.target = null;
  }
}
