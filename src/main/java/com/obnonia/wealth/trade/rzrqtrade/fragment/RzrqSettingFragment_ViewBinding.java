/*
 * Binds six views of RzrqSettingFragment into its fields and routes clicks on tv_debt_date and
 * btn_commit to the fragment's onClick. The clicks pass through DebouncingOnClickListener, which
 * drops rapid repeat clicks. The two clicked views are kept here so that unbind can detach their
 * listeners.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class RzrqSettingFragment_ViewBinding<T extends RzrqSettingFragment> implements Unbinder{
  protected T target;

  private View dateView;
  private View commitView;

  public RzrqSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtContractCode = Utils.findRequiredViewAsType(source, R.id.et_contract_code, "field 'mEtContractCode'", EditText.class);
    // tv_debt_date is both a field and a click target, so it is found once, cast for the field and
    // reused for the listener.
    View view = Utils.findRequiredView(source, R.id.tv_debt_date, "field 'mTvDate' and method 'onClick'");
    target.mTvDate = Utils.castView(view, R.id.tv_debt_date, "field 'mTvDate'", TextView.class);
    this.dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.mEtPriority = Utils.findRequiredViewAsType(source, R.id.tv_repay_yxj, "field 'mEtPriority'", EditText.class);
    target.mLlDate = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'mLlDate'", LinearLayout.class);
    target.mTvPriorityText = Utils.findRequiredViewAsType(source, R.id.tv_priority_text, "field 'mTvPriorityText'", TextView.class);

    // btn_commit has no field; it is held only so that unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    this.commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtContractCode = null;
    target.mTvDate = null;
    target.llRoot = null;
    target.mEtPriority = null;
    target.mLlDate = null;
    target.mTvPriorityText = null;

    // Removing the listeners drops the views' references to the fragment before the binding itself
    // is cleared.
    this.dateView.setOnClickListener(null);
    this.dateView = null;
    this.commitView.setOnClickListener(null);
    this.commitView = null;

    this.target = null;
  }
}
