/*
 * Binds NetVoteOperateActivity's back arrow, title and list fields to views in the inflated
 * layout, and wires the back, commit and reset buttons to the activity's onClick handlers through
 * debouncing listeners. unbind reverses this by clearing the fields and listeners and dropping the
 * target.
 */
package com.obnonia.wealth.trade.stocktrade.vote.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class NetVoteOperateActivity_ViewBinding<T extends NetVoteOperateActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  private View viewBtnCommit;

  private View viewBtnReset;

  public NetVoteOperateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A click on the back arrow runs both onClick handlers, first the View version and then the
    // no-argument one.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back', method 'onClick', and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
        target.onClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    // Commit and reset have no fields. Only their click listener is set, and the view is kept so
    // unbind can clear it.
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    viewBtnCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onClick'");
    viewBtnReset = view;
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
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_back = null;
    target.tv_title = null;
    target.mListView = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewBtnReset.setOnClickListener(null);
    viewBtnReset = null;

    this.target = null;
  }
}
