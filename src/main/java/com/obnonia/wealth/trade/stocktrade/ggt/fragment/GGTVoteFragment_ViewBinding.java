/*
 * Connects GGTVoteFragment to its inflated layout: the constructor finds each required view by id,
 * casts it into the matching fragment field, and attaches debouncing click listeners that all
 * forward to the fragment's onClick. unbind undoes this by clearing the fields and the listeners.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;

public class GGTVoteFragment_ViewBinding<T extends GGTVoteFragment> implements Unbinder {
  /**
   * Set to null at the end of unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Views that received click listeners are kept so unbind can detach them.
   */
  private View view2131492995;

  private View view2131494008;

  private View view2131493781;

  private View view2131493580;

  /**
   * The required lookups fail when an id is absent from the layout, so every bound view must exist
   * in it.
   */
  public GGTVoteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    // This view is both a field and a click source; castView checks its type before the
    // assignment.
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    view2131492995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mTvIsinCode = Utils.findRequiredViewAsType(source, R.id.tv_isin_code, "field 'mTvIsinCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_notice_code, "field 'mTvNoticeCode' and method 'onClick'");
    target.mTvNoticeCode = Utils.castView(view, R.id.tv_notice_code, "field 'mTvNoticeCode'", TextView.class);
    view2131494008 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_advice_code, "field 'mTvAdviceCode' and method 'onClick'");
    target.mTvAdviceCode = Utils.castView(view, R.id.tv_advice_code, "field 'mTvAdviceCode'", TextView.class);
    view2131493781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAmountAgreeView = Utils.findRequiredViewAsType(source, R.id.amount_view_aggree, "field 'mAmountAgreeView'", TradeOnlyAmountView.class);
    target.mAmountOppoView = Utils.findRequiredViewAsType(source, R.id.amount_view_opposite, "field 'mAmountOppoView'", TradeOnlyAmountView.class);
    target.mAmountAbondonView = Utils.findRequiredViewAsType(source, R.id.amount_view_abondon, "field 'mAmountAbondonView'", TradeOnlyAmountView.class);
    target.mTv_gzdh2 = Utils.findRequiredViewAsType(source, R.id.tv_gzdh2, "field 'mTv_gzdh2'", TextView.class);
    // rl_sub_code has a listener but no field, so this reference is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "method 'onClick'");
    view2131493580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws, because target was set to null by the first.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCode = null;
    target.mTvCodeName = null;
    target.mBtnCommit = null;
    target.mStockFiveView = null;
    target.mTvIsinCode = null;
    target.mTvNoticeCode = null;
    target.mTvAdviceCode = null;
    target.mAmountAgreeView = null;
    target.mAmountOppoView = null;
    target.mAmountAbondonView = null;
    target.mTv_gzdh2 = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbinding.
    view2131492995.setOnClickListener(null);
    view2131492995 = null;
    view2131494008.setOnClickListener(null);
    view2131494008 = null;
    view2131493781.setOnClickListener(null);
    view2131493781 = null;
    view2131493580.setOnClickListener(null);
    view2131493580 = null;

    this.target = null;
  }
}
