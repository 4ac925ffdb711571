/*
 * Binds PositionsFragment's list view and header view from the layout into its fields. unbind
 * clears both fields and the target, and calling it again after that throws IllegalStateException.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.optiontrade.widget.ListTopView;

public class PositionsFragment_ViewBinding<T extends PositionsFragment> implements Unbinder {
  protected T target;

  public PositionsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has a different type, so a
    // layout without both views cannot bind.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mListTopView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'mListTopView'", ListTopView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mListTopView = null;

    this.target = null;
  }
}
