/*
 * Binds the list view and forwards its item clicks to onItemClick, passing only the position. The
 * list view is kept in clickView so unbind can remove that listener after clearing mListView; a
 * second unbind throws IllegalStateException.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

/**
 * 板块涨跌幅 Fragment: 绑定控件、分配事件
 */

public class PlateZDFragment_ViewBinding<T extends PlateZDFragment> implements Unbinder {

  protected T target;

  private View clickView;

  public PlateZDFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The description names both the field and the method, so a missing view is reported against
    // both.
    View clickedView = Utils.findRequiredView(source, R.id.id_stickynavlayout_innerscrollview, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(clickedView, R.id.id_stickynavlayout_innerscrollview, "field 'mListView'", ListView.class);
    clickView = clickedView;

    ((AdapterView<?>) clickedView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        target.onItemClick(position);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    ((AdapterView<?>) clickView).setOnItemClickListener(null);
    clickView = null;

    this.target = null;
  }

}
