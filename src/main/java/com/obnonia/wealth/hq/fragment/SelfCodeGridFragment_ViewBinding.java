/*
 * Connects SelfCodeGridFragment to its layout: the constructor looks up each required view, casts
 * it into the target's field and wires grid clicks, long clicks and the two header clicks to the
 * fragment's handlers. unbind reverses this by clearing the fields and listeners.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class SelfCodeGridFragment_ViewBinding<T extends SelfCodeGridFragment> implements Unbinder {
  protected T target;

  /**
   * The grid and both header views are kept so unbind can detach their listeners after the
   * target's fields are nulled.
   */
  private View gridViewView;

  private View arrangeView;

  private View sortView;

  public SelfCodeGridFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is missing, so a layout
    // without these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.gridView, "field 'mGridView', method 'onItemClick', and method 'onItemLongClick'");
    target.mGridView = Utils.castView(view, R.id.gridView, "field 'mGridView'", GridView.class);
    gridViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position reaches the fragment; the long-click handler also gets the cell view,
        // and its boolean return decides whether the press is consumed.
        target.onItemClick(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        return target.onItemLongClick(itemView, position);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_arrang, "field 'llArrange' and method 'SelfArrange'");
    target.llArrange = Utils.castView(view, R.id.ll_arrang, "field 'llArrange'", LinearLayout.class);
    arrangeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the popup only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.SelfArrange();
      }
    });
    target.tvArrange = Utils.findRequiredViewAsType(source, R.id.tv_arrang, "field 'tvArrange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sort, "field 'llSort' and method 'SelfSort'");
    target.llSort = Utils.castView(view, R.id.ll_sort, "field 'llSort'", LinearLayout.class);
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.SelfSort();
      }
    });
    target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
    target.iv_triangle_sort = Utils.findRequiredViewAsType(source, R.id.iv_triangle_sort, "field 'iv_triangle_sort'", ImageView.class);
    target.iv_triangle_range = Utils.findRequiredViewAsType(source, R.id.iv_triangle_range, "field 'iv_triangle_range'", ImageView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.llArrange = null;
    target.tvArrange = null;
    target.llSort = null;
    target.tvSort = null;
    target.iv_triangle_sort = null;
    target.iv_triangle_range = null;
    target.tvProgress = null;

    ((AdapterView<?>) gridViewView).setOnItemClickListener(null);
    ((AdapterView<?>) gridViewView).setOnItemLongClickListener(null);
    gridViewView = null;
    // Listeners are removed before the view references are dropped, so the views no longer hold
    // callbacks into the fragment.
    arrangeView.setOnClickListener(null);
    arrangeView = null;
    sortView.setOnClickListener(null);
    sortView = null;

    this.target = null;
  }
}
