/*
 * Connects the views of EectronicContractActivity's layout to its fields and routes taps on commit
 * and reset to the activity's onClick through debouncing listeners. The constructor does all the
 * binding, and unbind undoes it by nulling the fields, detaching both listeners and dropping the
 * target. A second call to unbind throws.
 */
package com.obnonia.wealth.trade.stocktrade.common.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class EectronicContractActivity_ViewBinding<T extends EectronicContractActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View buttonCommitView;

  private View buttonResetView;

  public EectronicContractActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type, so a layout mismatch fails here at bind time.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mSrollView = Utils.findRequiredViewAsType(source, R.id.layout_scroll, "field 'mSrollView'", ScrollView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    // Looked up once and then cast, because this view is both a bound field and a click target.
    view = Utils.findRequiredView(source, R.id.button_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.button_commit, "field 'mBtnCommit'", Button.class);
    buttonCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    // Reset is only a click target, so no field is assigned; the view is kept just so its listener
    // can be removed.
    view = Utils.findRequiredView(source, R.id.button_reset, "method 'onClick'");
    buttonResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebview = null;
    target.tv_title = null;
    target.mSrollView = null;
    target.mCheckBox = null;
    target.mBtnCommit = null;
    target.mListView = null;

    buttonCommitView.setOnClickListener(null);
    buttonCommitView = null;
    buttonResetView.setOnClickListener(null);
    buttonResetView = null;

    this.target = null;
  }
}
