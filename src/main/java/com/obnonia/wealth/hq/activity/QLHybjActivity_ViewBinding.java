/*
 * Connects QLHybjActivity's annotated fields and click handler to its layout views. The
 * constructor finds each required view and stores it in the target's field. It sends clicks on the
 * back and filter buttons to target.onClick through debouncing listeners, and unbind later clears
 * the fields and listeners.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;

public class QLHybjActivity_ViewBinding<T extends QLHybjActivity> implements Unbinder {
  protected T target;

  private View tvBackView;

  private View ivHysxView;

  public QLHybjActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type makes these lookups throw, and the message names
    // the field or method.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_hysxtype = Utils.findRequiredViewAsType(source, R.id.tv_hysxtype, "field 'tv_hysxtype'", TextView.class);
    target.mHvScrollView = Utils.findRequiredViewAsType(source, R.id.scrollListView, "field 'mHvScrollView'", SigleLineHVScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hysx, "method 'onClick'");
    ivHysxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * A second call throws because target is already null. The button views are kept only so their
   * listeners can be removed here.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_hysxtype = null;
    target.mHvScrollView = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivHysxView.setOnClickListener(null);
    ivHysxView = null;

    this.target = null;
  }
}
