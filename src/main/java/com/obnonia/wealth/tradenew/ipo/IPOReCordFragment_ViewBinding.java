/*
 * Binds IPOReCordFragment's sticky header, scrolling list and empty-state views from source into
 * the fragment's fields, and unbind clears them again.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;

public class IPOReCordFragment_ViewBinding<T extends IPOReCordFragment> implements Unbinder {
  protected T target;

  public IPOReCordFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", MyStickyHeadView.class);
    target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mHVListView'", MyHVListView.class);
    // The empty-state container is bound as a plain View, so no type check is made for it, unlike
    // the other three views.
    target.queryEmptyView = Utils.findRequiredView(source, R.id.query_empty_ll, "field 'queryEmptyView'");
    target.queryEmptyImageView = Utils.findRequiredViewAsType(source, R.id.query_empty_iv, "field 'queryEmptyImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once, and a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mStickyHeadView = null;
    target.mHVListView = null;
    target.queryEmptyView = null;
    target.queryEmptyImageView = null;

    // Clearing target here is what lets a repeated unbind be detected.
    this.target = null;
  }
}
