/*
 * Binds the list view and wires the query and commit buttons to query0120 and doCommitCheck. The
 * button views are kept in fields so unbind can remove their click listeners.
 * DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap does
 * not submit twice.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class Securityfragment_ViewBinding<T extends Securityfragment> implements Unbinder {
  protected T target;

  private View queryView;

  private View commitView;

  public Securityfragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_query, "method 'query0120'");
    queryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.query0120();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'doCommitCheck'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doCommitCheck();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    // Removing the listeners stops the anonymous classes from keeping the fragment reachable
    // through the buttons.
    queryView.setOnClickListener(null);
    queryView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
