/*
 * ButterKnife binding: the constructor finds the required ListView by id in the source view and
 * stores it in the fragment's mListView; unbind clears that field, and a second unbind throws
 * IllegalStateException.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class ExercisePositionsFragment_ViewBinding<T extends ExercisePositionsFragment> implements Unbinder {
  protected T target;

  public ExercisePositionsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
