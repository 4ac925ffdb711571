/*
 * ButterKnife binding for OtcOpenAccountFragment: the constructor looks up both TextViews by id
 * and routes clicks on the issuer name and commit button to the fragment's onClick, and unbind
 * reverses this.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class OtcOpenAccountFragment_ViewBinding<T extends OtcOpenAccountFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked views so unbind can detach their listeners.
   */
  private View view2;

  private View view3;

  public OtcOpenAccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvFxjg = Utils.findRequiredViewAsType(source, R.id.tv_fxjg, "field 'mTvFxjg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fxjg_name, "field 'mTvFxjgName' and method 'onClick'");
    target.mTvFxjgName = Utils.castView(view, R.id.tv_fxjg_name, "field 'mTvFxjgName'", TextView.class);
    view2 = view;
    // DebouncingOnClickListener drops clicks that arrive too quickly after one it has handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvFxjg = null;
    target.mTvFxjgName = null;

    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;

    this.target = null;
  }
}
