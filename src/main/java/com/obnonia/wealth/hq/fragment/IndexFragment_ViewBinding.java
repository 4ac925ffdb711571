/*
 * Butter Knife binding for IndexFragment: the constructor looks up the titleBar view in the
 * inflated layout and stores it in mTitleBar, and unbind nulls it. After unbind clears the target,
 * a second unbind throws IllegalStateException.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
  protected T target;

  public IndexFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup, so binding fails here if the layout has no titleBar view or it is not an
    // HScrollTitleBar.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", HScrollTitleBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;

    this.target = null;
  }
}
