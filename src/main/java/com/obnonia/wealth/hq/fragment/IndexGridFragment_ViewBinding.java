/*
 * Butter Knife binding for IndexGridFragment: it stores the ll_group LinearLayout in llGroup, the
 * container that buildIndexViews fills with headers and grids. Unbind nulls the field and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class IndexGridFragment_ViewBinding<T extends IndexGridFragment> implements Unbinder {
  protected T target;

  public IndexGridFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llGroup = null;

    this.target = null;
  }
}
