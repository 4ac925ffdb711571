/*
 * Finds the required RankExpangListView by id and assigns it to mRankExListView; unbind nulls that
 * field and throws IllegalStateException if the bindings were already cleared.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.RankExpangListView;

/**
 * 沪深排行 Fragment: 绑定控件
 */

public class RankFragment_ViewBinding<T extends RankFragment> implements Unbinder {

  protected T target;

  public RankFragment_ViewBinding(T target, View source) {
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
