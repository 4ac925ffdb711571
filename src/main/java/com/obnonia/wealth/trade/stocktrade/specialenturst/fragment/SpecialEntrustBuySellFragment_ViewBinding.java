/*
 * Binds the views of a buy/sell entry fragment's layout to its fields and routes clicks to its
 * onClick method. The constructor looks up each required view under the given source view, casts
 * it to the field's type and assigns it on the target. Four views (commit button, code row,
 * account text and top view) get debounced click listeners that all forward to target.onClick.
 * unbind clears those fields, detaches the listeners and drops the target, and may run only once.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

public class SpecialEntrustBuySellFragment_ViewBinding<T extends SpecialEntrustBuySellFragment> implements Unbinder {
  protected T target;

  /**
   * This and the next three view fields keep the clickable views so unbind can detach their
   * listeners even after the target's fields are nulled.
   */
  private View btnCommitView;

  private View rlCodeView;

  private View tvGdzhView;

  private View topView;

  public SpecialEntrustBuySellFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    // The description names both the field and the click method so a missing view yields an error
    // message pointing at both bindings; findRequiredView throws rather than returning null.
    View view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    btnCommitView = view;
    // Wrapping in DebouncingOnClickListener suppresses rapid repeat clicks before they reach
    // target.onClick, which receives the clicked view to tell the sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
    target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
    rlCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
    target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
    target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
    target.mIvSwitchLand = Utils.findRequiredViewAsType(source, R.id.iv_switch_land, "field 'mIvSwitchLand'", ImageView.class);
    target.rlSjwtSelect = Utils.findRequiredViewAsType(source, R.id.Rl_sjwt_select, "field 'rlSjwtSelect'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_gzdh, "field 'mTvGdzh' and method 'onClick'");
    target.mTvGdzh = Utils.castView(view, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
    tvGdzhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The top view is bound only for its click handler, so it is stored here but never assigned to
    // a target field.
    view = Utils.findRequiredView(source, R.id.id_topview, "method 'onClick'");
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end, a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCode = null;
    target.mTvCodeName = null;
    target.mBtnCommit = null;
    target.mStockFiveView = null;
    target.mPriceAmountView = null;
    target.mRlCode = null;
    target.mStickyHeadView = null;
    target.mHVListView = null;
    target.mTrendLayout = null;
    target.mIvSwitchLand = null;
    target.rlSjwtSelect = null;
    target.mTvGdzh = null;

    // Listeners are removed through the privately held views, since the matching target fields
    // were already cleared above.
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
    rlCodeView.setOnClickListener(null);
    rlCodeView = null;
    tvGdzhView.setOnClickListener(null);
    tvGdzhView = null;
    topView.setOnClickListener(null);
    topView = null;

    // Clearing the target releases the fragment reference and marks these bindings as spent.
    this.target = null;
  }
}
