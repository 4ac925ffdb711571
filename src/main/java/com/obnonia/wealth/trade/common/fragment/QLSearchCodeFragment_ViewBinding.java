/*
 * Binds the search fragment's three views by id when constructed, and unbind clears them so the
 * fragment no longer holds the views.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class QLSearchCodeFragment_ViewBinding<T extends QLSearchCodeFragment> implements Unbinder {
  protected T target;

  public QLSearchCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type, so the layout must
    // contain all three views.
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mLvCode = Utils.findRequiredViewAsType(source, R.id.lv_code, "field 'mLvCode'", ListView.class);
    target.mTvCodeError = Utils.findRequiredViewAsType(source, R.id.tv_code_not_fund, "field 'mTvCodeError'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtCode = null;
    target.mLvCode = null;
    target.mTvCodeError = null;

    this.target = null;
  }
}
