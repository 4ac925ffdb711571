/*
 * Binds the single required rank list view into a USFragment field and clears it again on unbind;
 * a second unbind throws because target is already null.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.RankExpangListView;

public class USFragment_ViewBinding<T extends USFragment> implements Unbinder {
  protected T target;

  public USFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRankExListView = Utils.findRequiredViewAsType(source, R.id.rankExListView, "field 'mRankExListView'", RankExpangListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRankExListView = null;

    this.target = null;
  }
}
