/*
 * Wires RzrqVoteFragment to its inflated layout: the constructor looks up each view in source,
 * stores it in the fragment's fields, and gives five of them debounced click listeners that
 * forward to target.onClick. Every lookup is required, so a layout missing one of these ids fails
 * when the binding is created. unbind reverses the work by nulling the fragment's fields,
 * detaching the listeners and dropping the target, and it can run only once.
 */
package com.obnonia.wealth.trade.rzrqtrade.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.segmented.SegmentedGroup;
import com.obnonia.wealth.hq.widget.StockFiveView;

public class RzrqVoteFragment_ViewBinding<T extends RzrqVoteFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listeners it set.
   */
  private View rlCodeView,planTypeView,opinionView,relationView,submitView;

  public RzrqVoteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need the view, which is what a
    // missing-view error reports.
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
      target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", LinearLayout.class);

    rlCodeView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding the view to the
    // fragment's onClick, which dispatches on its id.
    rlCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.segmented_Group = Utils.findRequiredViewAsType(source, R.id.segmented_group, "field 'segmented_Group'", SegmentedGroup.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mEtCode'", EditText.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    target.mEtVoteMotion = Utils.findRequiredViewAsType(source, R.id.et_vote_motion, "field 'mEtVoteMotion'", EditText.class);
    target.mEtMettingCode = Utils.findRequiredViewAsType(source, R.id.et_metting_code, "field 'mEtMettingCode'", EditText.class);
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    view = Utils.findRequiredView(source, R.id.tv_plan_Type, "field 'mTvPlanType' and method 'onClick'");
    target.mTvPlanType = Utils.castView(view, R.id.tv_plan_Type, "field 'mTvPlanType'", TextView.class);

    planTypeView = view;
    planTypeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_opinion, "field 'mTvOpinion' and method 'onClick'");
    target.mTvOpinion = Utils.castView(view, R.id.tv_opinion, "field 'mTvOpinion'", TextView.class);

    opinionView = view;
    opinionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_relation, "field 'mTvRelation' and method 'onClick'");
    target.mTvRelation = Utils.castView(view, R.id.tv_relation, "field 'mTvRelation'", TextView.class);

    relationView = view;
    relationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit button gets only a listener; no field in the fragment holds it.
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "method 'onClick'");
    submitView = view;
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
    // A second unbind call fails here because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlCode = null;
    target.segmented_Group = null;
    target.mEtCode = null;
    target.mTvCodeName = null;
    target.mEtVoteMotion = null;
    target.mEtMettingCode = null;
    target.mStockFiveView = null;
    target.mTvPlanType = null;
    target.mTvOpinion = null;
    target.mTvRelation = null;

    // Detaching each listener stops the views from keeping the fragment alive through the
    // anonymous listeners.
    rlCodeView.setOnClickListener(null);
    rlCodeView = null;
    planTypeView.setOnClickListener(null);
    planTypeView = null;
    opinionView.setOnClickListener(null);
    opinionView = null;
    relationView.setOnClickListener(null);
    relationView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
