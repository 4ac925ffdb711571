/*
 * Looks up the required list view by id and assigns it to the fragment's mListView; unbind clears
 * that field and throws IllegalStateException if called again after the bindings are cleared.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

/**
 * 分类 Fragment: 绑定控件
 */

public class OtherFragment_ViewBinding<T extends OtherFragment> implements Unbinder {

  protected T target;

  public OtherFragment_ViewBinding(T target, View source) {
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
