/*
 * Connects the fragment's list view to the inflated layout and clears it again on unbind; the
 * required lookup fails at construction if the layout lacks R.id.listview.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class AccountBasicMessagefragment_ViewBinding<T extends AccountBasicMessagefragment> implements Unbinder {
  protected T target;

  public AccountBasicMessagefragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
