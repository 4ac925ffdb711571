/*
 * Butter Knife view binding for ExerciseEntrustFragment. The constructor puts the required
 * ListView into the fragment's mListView. unbind nulls that field and the stored target, so
 * calling it twice throws IllegalStateException.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class ExerciseEntrustFragment_ViewBinding<T extends ExerciseEntrustFragment> implements Unbinder {
  protected T target;

  public ExerciseEntrustFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
