/*
 * Connects the bank screen's fields to the views in its layout and sends back-arrow taps to
 * onClick. The constructor finds each view by id and fails if a view is missing or has the wrong
 * type. unbind reverses this: it clears the fields and the listener. It can run only once per
 * binding.
 */
package com.obnonia.wealth.trade.optiontrade.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class BankSelcetActivity_ViewBinding<T extends BankSelcetActivity> implements Unbinder {
  protected T target;

  private View clickView;

  public BankSelcetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    // The view is kept in clickView so that unbind can remove the listener from it. The message
    // names both the field and the method, so a missing view reports both users.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    clickView = view;
    // A debouncing listener filters out rapid repeat taps, so a double tap should close the screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedId) {
        target.onClick();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind clears target at the end, so a second call throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.mListView = null;

    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
