/*
 * Connects the fragment's view fields to layout views and routes three clicks to its onClick. The
 * constructor looks up each required view by id, casts it and assigns the matching field. The
 * commit button, the redemption-flag text and the name text each get a debouncing listener that
 * forwards to target.onClick, and they are kept in view0, view1 and view2 so that unbind can
 * detach them. unbind clears all fields and listeners and throws if it runs a second time.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;

public class FundTradeOperateFragment_ViewBinding<T extends FundTradeOperateFragment> implements Unbinder {
  protected T target;

  private View view0;

  private View view1;

  private View view2;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * field null.
   */
  public FundTradeOperateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLlRepurchaseFlag = Utils.findRequiredViewAsType(source, R.id.ll_repurchase_flag, "field 'mLlRepurchaseFlag'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    view0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repurchase_flag, "field 'mTvRepurchaseFlag' and method 'onClick'");
    target.mTvRepurchaseFlag = Utils.castView(view, R.id.tv_repurchase_flag, "field 'mTvRepurchaseFlag'", TextView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTvPrePrice = Utils.findRequiredViewAsType(source, R.id.tv_pre_price, "field 'mTvPrePrice'", TextView.class);
    target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlRepurchaseFlag = null;
    target.mBtnCommit = null;
    target.mTvRepurchaseFlag = null;
    target.mEtCode = null;
    target.mTvName = null;
    target.mTvPrePrice = null;
    target.tradeAmountView = null;

    // Listeners are detached before the stored views are dropped, so no click reaches the fragment
    // after unbinding.
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;

    this.target = null;
  }
}
