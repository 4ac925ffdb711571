/*
 * Binds the header, arrow, more icon and grid of a HotPlateView by id into its package-visible
 * fields; findRequiredViewAsType throws if a view is missing or has the wrong type. unbind clears
 * those fields and the target, so calling it twice throws IllegalStateException.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.ExpandGridView;

public class HotPlateView_ViewBinding<T extends HotPlateView> implements Unbinder {
  protected T target;

  public HotPlateView_ViewBinding(T target, View source) {
    this.target = target;

    target.rlGroup = Utils.findRequiredViewAsType(source, R.id.rl_group, "field 'rlGroup'", RelativeLayout.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'ivExpand'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", ExpandGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlGroup = null;
    target.ivExpand = null;
    target.ivMore = null;
    target.gridView = null;

    this.target = null;
  }
}
