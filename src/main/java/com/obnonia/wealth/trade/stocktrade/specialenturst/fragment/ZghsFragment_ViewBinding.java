/*
 * Binds a trade fragment's views and click handlers with ButterKnife: the constructor looks up
 * each required view in the source view, stores it on the target fragment and routes five
 * clickable views to the fragment's single onClick(View). The views that get a listener are also
 * kept in fields here so that unbind() can detach their listeners later. unbind() reverses the
 * work: it nulls the fragment's view fields, clears the listeners and drops the target, so a
 * binding can be unbound only once.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * The target is typed as T so that a subclass of ZghsFragment can reuse these bindings.
 */
public class ZghsFragment_ViewBinding<T extends ZghsFragment> implements Unbinder {
  protected T target;

  /**
   * Views that had a click listener attached; they are held only so that unbind() can remove those
   * listeners.
   */
  private View viewTvGdzh;

  private View viewBtnSubMr;

  private View viewTvWtlx;

  private View viewRlSubCode;

  private View viewTvMoneyAll;

  /**
   * Every lookup is "required", so ButterKnife throws IllegalStateException if an id is missing
   * from source or the view has an unexpected type. The message names the field or method that
   * needed it.
   */
  public ZghsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtSubPrice = Utils.findRequiredViewAsType(source, R.id.et_sub_price, "field 'mEtSubPrice'", EditText.class);
    target.mEtSubAmount = Utils.findRequiredViewAsType(source, R.id.et_sub_amount, "field 'mEtSubAmount'", EditText.class);
    target.mRlDtZt = Utils.findRequiredViewAsType(source, R.id.rl_dt_zt, "field 'mRlDtZt'", RelativeLayout.class);
    target.mLlPosition = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'mLlPosition'", LinearLayout.class);
    // This single lookup serves both the mTvGdzh field and its click handler; castView then checks
    // that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_gzdh, "field 'mTvGdzh' and method 'onClick'");
    target.mTvGdzh = Utils.castView(view, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
    viewTvGdzh = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvAvaiableAmount = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_amount, "field 'mTvAvaiableAmount'", TextView.class);
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnSubMr' and method 'onClick'");
    target.mBtnSubMr = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnSubMr'", Button.class);
    viewBtnSubMr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
    view = Utils.findRequiredView(source, R.id.tv_wtlx, "field 'mTvWtlX' and method 'onClick'");
    target.mTvWtlX = Utils.castView(view, R.id.tv_wtlx, "field 'mTvWtlX'", TextView.class);
    viewTvWtlx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    target.mTvAvaiableMoney = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money, "field 'mTvAvaiableMoney'", TextView.class);
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
    target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
    target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
    // Bound only for clicks; the fragment gets no field for this view, so the view is reachable
    // only through viewRlSubCode.
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "method 'onClick'");
    viewRlSubCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same as above: the view has a click handler but no fragment field.
    view = Utils.findRequiredView(source, R.id.tv_money_all, "method 'onClick'");
    viewTvMoneyAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Fragment fields are cleared first, then listeners, then the target. A second call finds target
   * null and throws instead of touching views that were already cleared.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtSubPrice = null;
    target.mEtSubAmount = null;
    target.mRlDtZt = null;
    target.mLlPosition = null;
    target.mTvGdzh = null;
    target.mTvAvaiableAmount = null;
    target.mTvCode = null;
    target.mBtnSubMr = null;
    target.mPriceAmountView = null;
    target.mTvWtlX = null;
    target.mTvCodeName = null;
    target.mTvAvaiableMoney = null;
    target.mStockFiveView = null;
    target.mTrendLayout = null;
    target.mStickyHeadView = null;
    target.mHVListView = null;

    // The anonymous listeners capture target, so removing them keeps these views from holding the
    // fragment after unbinding.
    viewTvGdzh.setOnClickListener(null);
    viewTvGdzh = null;
    viewBtnSubMr.setOnClickListener(null);
    viewBtnSubMr = null;
    viewTvWtlx.setOnClickListener(null);
    viewTvWtlx = null;
    viewRlSubCode.setOnClickListener(null);
    viewRlSubCode = null;
    viewTvMoneyAll.setOnClickListener(null);
    viewTvMoneyAll = null;

    this.target = null;
  }
}
