/*
 * Binds BankYanFragment's views for ButterKnife. The constructor looks up each required view,
 * stores eight of them in the fragment's fields and wires six clickable views to the fragment's
 * single onClick. Any lookup that fails throws with the quoted field or method description. unbind
 * clears both the fields and the listeners and may run only once.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;

public class BankYanFragment_ViewBinding<T extends BankYanFragment> implements Unbinder {
  /**
   * The fragment receiving the bindings; unbind sets it to null, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Clickable views are kept here so unbind can remove their listeners, including views that have
   * no field in the fragment.
   */
  private View viewIvBack;

  private View viewTvQueryHyzj;

  private View viewTvQueryZjxx;

  private View viewRlBank;

  private View viewTvFrombank;

  private View viewTvTobank;

  public BankYanFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener ignores clicks until a re-enable posted to the main thread has run,
    // so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_bank = Utils.findRequiredViewAsType(source, R.id.iv_bank, "field 'iv_bank'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_query_hyzj, "field 'tv_query_hyzj' and method 'onClick'");
    target.tv_query_hyzj = Utils.castView(view, R.id.tv_query_hyzj, "field 'tv_query_hyzj'", TextView.class);
    viewTvQueryHyzj = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_zjye = Utils.findRequiredViewAsType(source, R.id.tv_zjye, "field 'tv_zjye'", TextView.class);
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
    target.mScrollListView = Utils.findRequiredViewAsType(source, R.id.scrollListView, "field 'mScrollListView'", SigleLineHVScrollView.class);
    // tv_query_zjxx, rl_bank, tv_frombank and tv_tobank have only a click binding, so they are
    // stored here but not in the fragment.
    view = Utils.findRequiredView(source, R.id.tv_query_zjxx, "method 'onClick'");
    viewTvQueryZjxx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bank, "method 'onClick'");
    viewRlBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_frombank, "method 'onClick'");
    viewTvFrombank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tobank, "method 'onClick'");
    viewTvTobank = view;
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
    // A second unbind call fails here instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.iv_bank = null;
    target.tv_name = null;
    target.tv_query_hyzj = null;
    target.tv_zjye = null;
    target.et_input = null;
    target.mScrollListView = null;

    // Removing the listeners stops these views from holding the fragment after unbinding.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvQueryHyzj.setOnClickListener(null);
    viewTvQueryHyzj = null;
    viewTvQueryZjxx.setOnClickListener(null);
    viewTvQueryZjxx = null;
    viewRlBank.setOnClickListener(null);
    viewRlBank = null;
    viewTvFrombank.setOnClickListener(null);
    viewTvFrombank = null;
    viewTvTobank.setOnClickListener(null);
    viewTvTobank = null;

    this.target = null;
  }
}
