/*
 * Binds the views of a fragment's layout to its fields and wires their click handling, then clears
 * it all again in unbind. The constructor looks up each required view in the source view by
 * resource id, checks it against the field's type and assigns it straight into the target's
 * fields, so those fields must be reachable from this package. Six views send clicks to the
 * target's single onClick method through debouncing listeners, and this class keeps those views so
 * unbind can detach the listeners later. unbind may run only once, because it clears target at the
 * end and a second call then throws.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.fragment;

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

public class GGTBuySellFragment_ViewBinding<T extends GGTBuySellFragment> implements Unbinder {
  /**
   * Cleared by unbind; a null value here is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener; the same holds for the other view
   * fields below.
   */
  private View btnCommitView;

  private View rlCodeView;

  private View tvWtTypeView;

  private View tvEffectTypeView;

  private View tvGzdh2View;

  private View topView;

  /**
   * findRequiredView and findRequiredViewAsType throw if the id is missing or the view has the
   * wrong type, and the quoted description names the field or method in that error.
   */
  public GGTBuySellFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    View view;
    // Clickable views are first found as a plain View and then cast, so one reference serves the
    // field, the listener and unbind.
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    btnCommitView = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // has run, so a fast double tap on commit yields one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
    target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
    rlCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
    target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
    target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
    target.mIvSwitchLand = Utils.findRequiredViewAsType(source, R.id.iv_switch_land, "field 'mIvSwitchLand'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_wt_type, "field 'mTvWtType' and method 'onClick'");
    target.mTvWtType = Utils.castView(view, R.id.tv_wt_type, "field 'mTvWtType'", TextView.class);
    tvWtTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_effect_type, "field 'mTvEffectType' and method 'onClick'");
    target.mTvEffectType = Utils.castView(view, R.id.tv_effect_type, "field 'mTvEffectType'", TextView.class);
    tvEffectTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gzdh2, "field 'mTv_gzdh2' and method 'onClick'");
    target.mTv_gzdh2 = Utils.castView(view, R.id.tv_gzdh2, "field 'mTv_gzdh2'", TextView.class);
    tvGzdh2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMsgs = Utils.findRequiredViewAsType(source, R.id.tv_msgs, "field 'mTvMsgs'", TextView.class);
    // This view is bound only for its click; no field of the target receives it.
    view = Utils.findRequiredView(source, R.id.id_topview, "method 'onClick'");
    topView = view;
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
    // Guards against a second unbind, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the fragment from holding on to views after its layout is gone.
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
    target.mTvWtType = null;
    target.mTvEffectType = null;
    target.mTv_gzdh2 = null;
    target.mTvMsgs = null;

    // Removing the listeners drops the reference they capture to target, so a view that outlives
    // the binding can no longer call into the fragment.
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
    rlCodeView.setOnClickListener(null);
    rlCodeView = null;
    tvWtTypeView.setOnClickListener(null);
    tvWtTypeView = null;
    tvEffectTypeView.setOnClickListener(null);
    tvEffectTypeView = null;
    tvGzdh2View.setOnClickListener(null);
    tvGzdh2View = null;
    topView.setOnClickListener(null);
    topView = null;

    this.target = null;
  }
}
