/*
 * Connects SGTDeclareFragment's annotated fields and click method to the views of its layout,
 * using Butter Knife's runtime helpers. The constructor finds each required view by id, casts it
 * into the matching field, and routes clicks on the five clickable views to the fragment's onClick
 * through a debouncing listener. It keeps those clickable views so that unbind can detach their
 * listeners and clear every field, after which the binder refuses a second unbind.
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

public class SGTDeclareFragment_ViewBinding<T extends SGTDeclareFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  private View viewOperateType;

  private View viewDeclareType;

  private View viewBehaviorCode;

  private View viewCommit;

  private View viewSubCode;

  /**
   * Each lookup fails with an error naming the field or method when the id is missing from the
   * layout, rather than leaving a null field.
   */
  public SGTDeclareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    viewCommit = view;
    // The debouncing listener drops a repeat click that arrives too soon after the last one, so
    // one tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    view = Utils.findRequiredView(source, R.id.tv_operate_type, "field 'mTvOperateType' and method 'onClick'");
    target.mTvOperateType = Utils.castView(view, R.id.tv_operate_type, "field 'mTvOperateType'", TextView.class);
    viewOperateType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_declare_type, "field 'mTvDeclareType' and method 'onClick'");
    target.mTvDeclareType = Utils.castView(view, R.id.tv_declare_type, "field 'mTvDeclareType'", TextView.class);
    viewDeclareType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_behavior_code, "field 'mTvBehaviorCode' and method 'onClick'");
    target.mTvBehaviorCode = Utils.castView(view, R.id.tv_behavior_code, "field 'mTvBehaviorCode'", TextView.class);
    viewBehaviorCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAmountView = Utils.findRequiredViewAsType(source, R.id.amount_view, "field 'mAmountView'", TradeOnlyAmountView.class);
    target.mTv_gzdh2 = Utils.findRequiredViewAsType(source, R.id.tv_gzdh2, "field 'mTv_gzdh2'", TextView.class);
    // This view is bound only for its click; the fragment has no field for it, so it is kept here
    // alone for unbind.
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "method 'onClick'");
    viewSubCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the fragment's view fields and detaches each click listener so the views no longer refer
   * back to the fragment.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCode = null;
    target.mTvCodeName = null;
    target.mBtnCommit = null;
    target.mStockFiveView = null;
    target.mTvOperateType = null;
    target.mTvDeclareType = null;
    target.mTvBehaviorCode = null;
    target.mAmountView = null;
    target.mTv_gzdh2 = null;

    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewOperateType.setOnClickListener(null);
    viewOperateType = null;
    viewDeclareType.setOnClickListener(null);
    viewDeclareType = null;
    viewBehaviorCode.setOnClickListener(null);
    viewBehaviorCode = null;
    viewSubCode.setOnClickListener(null);
    viewSubCode = null;

    this.target = null;
  }
}
