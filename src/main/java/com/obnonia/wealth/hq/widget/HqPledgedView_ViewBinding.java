/*
 * Binds the list view of an HqPledgedView by id, throwing if it is missing. unbind clears the
 * field and the target, so a second unbind throws.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HqPledgedView_ViewBinding<T extends HqPledgedView> implements Unbinder {
  protected T target;

  public HqPledgedView_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
