/*
 * Connects LofSplitMergeFragment's layout views to its fields and click handler, and undoes that
 * in unbind. The constructor looks up each view by id and casts it, failing with a message naming
 * the field or method when a view is missing or of the wrong type. It then gives btn_commit,
 * tv_code_name and ll_trade_cfhb a debounced listener that calls target.onClick. The three
 * clickable views are kept so unbind can detach their listeners.
 */
package com.obnonia.wealth.trade.stocktrade.lof.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;

public class LofSplitMergeFragment_ViewBinding<T extends LofSplitMergeFragment> implements Unbinder {
  protected T target;

  private View commitView;

  private View codeNameView;

  private View cfhbTypeView;

  public LofSplitMergeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
    codeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
    target.mTvCfhbType = Utils.findRequiredViewAsType(source, R.id.tv_cfhb_type, "field 'mTvCfhbType'", TextView.class);
    // ll_trade_cfhb has no field; it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.ll_trade_cfhb, "method 'onClick'");
    cfhbTypeView = view;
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields and removing the listeners leaves the views with no path back to the
    // fragment.
    target.mBtnCommit = null;
    target.mEtCode = null;
    target.mTvName = null;
    target.tradeAmountView = null;
    target.mTvCfhbType = null;

    commitView.setOnClickListener(null);
    commitView = null;
    codeNameView.setOnClickListener(null);
    codeNameView = null;
    cfhbTypeView.setOnClickListener(null);
    cfhbTypeView = null;

    this.target = null;
  }
}
