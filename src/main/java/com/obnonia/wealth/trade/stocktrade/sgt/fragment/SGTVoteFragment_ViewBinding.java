/*
 * Connects SGTVoteFragment to its layout. The constructor looks up each bound view in source and
 * casts it into the fragment's field. It also sends clicks from the code row, the submit button
 * and the notice and advice numbers to the fragment's onClick. unbind later clears those fields
 * and listeners.
 */
package com.obnonia.wealth.trade.stocktrade.sgt.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.trade.common.widget.TradeOnlyAmountView;

/**
 * The type parameter lets any subclass of the fragment be bound the same way.
 */
public class SGTVoteFragment_ViewBinding<T extends SGTVoteFragment> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept so that unbind can remove their listeners.
   */
  private View viewRlSubCode;

  private View viewBtnSubMr;

  private View viewTvNoticeCode;

  private View viewTvAdviceCode;

  /**
   * The Utils lookups throw when a view is missing or has another type, and the quoted description
   * names the field or method in that error.
   */
  public SGTVoteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    viewBtnSubMr = view;
    // DebouncingOnClickListener drops clicks that arrive in the same pass as one already handled,
    // so a fast double tap on submit opens one confirmation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mTvIsinCode = Utils.findRequiredViewAsType(source, R.id.tv_isin_code, "field 'mTvIsinCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_notice_code, "field 'mTvNoticeCode' and method 'onClick'");
    target.mTvNoticeCode = Utils.castView(view, R.id.tv_notice_code, "field 'mTvNoticeCode'", TextView.class);
    viewTvNoticeCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_advice_code, "field 'mTvAdviceCode' and method 'onClick'");
    target.mTvAdviceCode = Utils.castView(view, R.id.tv_advice_code, "field 'mTvAdviceCode'", TextView.class);
    viewTvAdviceCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAmountAgreeView = Utils.findRequiredViewAsType(source, R.id.amount_view_aggree, "field 'mAmountAgreeView'", TradeOnlyAmountView.class);
    target.mAmountOppoView = Utils.findRequiredViewAsType(source, R.id.amount_view_opposite, "field 'mAmountOppoView'", TradeOnlyAmountView.class);
    target.mAmountAbondonView = Utils.findRequiredViewAsType(source, R.id.amount_view_abondon, "field 'mAmountAbondonView'", TradeOnlyAmountView.class);
    target.mTv_gzdh2 = Utils.findRequiredViewAsType(source, R.id.tv_gzdh2, "field 'mTv_gzdh2'", TextView.class);
    // The code row has no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "method 'onClick'");
    viewRlSubCode = view;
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
    // A second call throws, because the first one set target to null.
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

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    viewBtnSubMr.setOnClickListener(null);
    viewBtnSubMr = null;
    viewTvNoticeCode.setOnClickListener(null);
    viewTvNoticeCode = null;
    viewTvAdviceCode.setOnClickListener(null);
    viewTvAdviceCode = null;
    viewRlSubCode.setOnClickListener(null);
    viewRlSubCode = null;

    this.target = null;
  }
}
