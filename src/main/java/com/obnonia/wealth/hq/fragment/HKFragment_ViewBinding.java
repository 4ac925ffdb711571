/*
 * Butter Knife binding that, on construction, assigns the ranking list found under rankExListView
 * to the fragment and clears it on unbind; calling unbind twice throws IllegalStateException.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.RankExpangListView;

public class HKFragment_ViewBinding<T extends HKFragment> implements Unbinder {
  protected T target;

  public HKFragment_ViewBinding(T target, View source) {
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
