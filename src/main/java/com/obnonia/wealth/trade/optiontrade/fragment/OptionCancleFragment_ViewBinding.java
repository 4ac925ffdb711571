/*
 * Butter Knife binding for OptionCancleFragment that finds the required scrolling list view and
 * assigns it to mScrollListView. unbind clears that field and the target, so a second call throws.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;

public class OptionCancleFragment_ViewBinding<T extends OptionCancleFragment> implements Unbinder {
  protected T target;

  public OptionCancleFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no scrollListView or it is not a SigleLineHVScrollView.
    target.mScrollListView = Utils.findRequiredViewAsType(source, R.id.scrollListView, "field 'mScrollListView'", SigleLineHVScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollListView = null;

    this.target = null;
  }
}
