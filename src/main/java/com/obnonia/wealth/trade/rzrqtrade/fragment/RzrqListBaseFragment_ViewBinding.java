/*
 * Fills the fragment's scrollView from the scrollListView view and nulls it on unbind;
 * findRequiredViewAsType throws when that view is missing or has another type.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;

public class RzrqListBaseFragment_ViewBinding<T extends RzrqListBaseFragment> implements Unbinder{
  protected T target;

  public RzrqListBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollListView, "field 'scrollView'", SigleLineHVScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;

    this.target = null;
  }
}
