/*
 * Binds ChoseContractFragment's views for ButterKnife. Five views go into the fragment's fields,
 * and four clickable views forward debounced clicks to its single onClick. unbind clears the
 * fields and listeners and may be called only once.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class ChoseContractFragment_ViewBinding<T extends ChoseContractFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listeners; rl_date and rl_stock have no fragment field, only a
   * reference here.
   */
  private View viewTvRengu;

  private View viewTvRengou;

  private View viewRlDate;

  private View viewRlStock;

  public ChoseContractFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_stock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tv_stock'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_rengu, "field 'tv_rengu' and method 'onClick'");
    target.tv_rengu = Utils.castView(view, R.id.tv_rengu, "field 'tv_rengu'", TextView.class);
    viewTvRengu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rengou, "field 'tv_rengou' and method 'onClick'");
    target.tv_rengou = Utils.castView(view, R.id.tv_rengou, "field 'tv_rengou'", TextView.class);
    viewTvRengou = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Click-only bindings: the description names just the method, since no fragment field receives
    // these views.
    view = Utils.findRequiredView(source, R.id.rl_date, "method 'onClick'");
    viewRlDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_stock, "method 'onClick'");
    viewRlStock = view;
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
    // Throws on a repeated unbind; target is the only flag recording that the bindings were
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_stock = null;
    target.tv_date = null;
    target.mListView = null;
    target.tv_rengu = null;
    target.tv_rengou = null;

    viewTvRengu.setOnClickListener(null);
    viewTvRengu = null;
    viewTvRengou.setOnClickListener(null);
    viewTvRengou = null;
    viewRlDate.setOnClickListener(null);
    viewRlDate = null;
    viewRlStock.setOnClickListener(null);
    viewRlStock = null;

    // Nulling target last makes any later unbind call throw above.
    this.target = null;
  }
}
