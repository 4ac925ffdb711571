/*
 * Butter Knife binding that, on construction, assigns the scroll view found under
 * id_stickynavlayout_innerscrollview to the fragment and clears it on unbind; a second unbind
 * throws IllegalStateException.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.MyScrollView;

public class HKBrokerInfoFragment_ViewBinding<T extends HKBrokerInfoFragment> implements Unbinder {
  protected T target;

  public HKBrokerInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mScrollView'", MyScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollView = null;

    this.target = null;
  }
}
