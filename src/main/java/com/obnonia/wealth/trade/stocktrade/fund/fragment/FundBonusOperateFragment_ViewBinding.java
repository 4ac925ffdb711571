/*
 * Connects FundBonusOperateFragment's bound fields to the views found by id in source, and sends
 * clicks on the bonus type label, name label and commit button to the fragment's onClick through
 * Butter Knife's DebouncingOnClickListener, which drops rapid repeat clicks. The three clickable
 * views are kept in fields so unbind can detach their listeners. unbind must be called at most
 * once per binding.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FundBonusOperateFragment_ViewBinding<T extends FundBonusOperateFragment> implements Unbinder {
  protected T target;

  private View bonusTypeView;

  private View nameView;

  private View commitView;

  public FundBonusOperateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The description string names the field and method in the exception thrown when this id is
    // absent from the layout.
    View bonusTypeRaw = Utils.findRequiredView(source, R.id.tv_bonus_Type, "field 'mTvBonusType' and method 'onClick'");
    target.mTvBonusType = Utils.castView(bonusTypeRaw, R.id.tv_bonus_Type, "field 'mTvBonusType'", TextView.class);
    bonusTypeView = bonusTypeRaw;
    bonusTypeRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    View nameRaw = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(nameRaw, R.id.tv_code_name, "field 'mTvName'", TextView.class);
    nameView = nameRaw;
    nameRaw.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvManager = Utils.findRequiredViewAsType(source, R.id.tv_mamager, "field 'mTvManager'", TextView.class);

    // The commit button has no field in the fragment, so it is looked up only to attach the
    // listener.
    commitView = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    commitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields and listeners stops the fragment and views from holding references to
    // each other after unbind.
    target.mTvBonusType = null;
    target.mEtCode = null;
    target.mTvName = null;
    target.mTvManager = null;

    bonusTypeView.setOnClickListener(null);
    bonusTypeView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
