/*
 * Butter Knife binding for PledgeAddFragment: the constructor looks up each required view by id,
 * assigns it into the fragment's fields and wires the commit button to onClick. unbind reverses
 * all of these steps.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.TradeAmountView;
import com.obnonia.wealth.trade.common.widget.TradeSpinnerView;

public class PledgeAddFragment_ViewBinding<T extends PledgeAddFragment> implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the bindings as released.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View viewBtnCommit;

  public PledgeAddFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or is of another type, and the message names the
    // field.
    target.mTsvGdzh = Utils.findRequiredViewAsType(source, R.id.tsv_gdzh, "field 'mTsvGdzh'", TradeSpinnerView.class);
    target.mTsvRelateProtocal = Utils.findRequiredViewAsType(source, R.id.tsv_relate_protocal, "field 'mTsvRelateProtocal'", TradeSpinnerView.class);
    target.mTavAmount = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'mTavAmount'", TradeAmountView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source,R.id.et_code , "field 'mEtCode'", EditText.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    target.mTvGuaranteRatio = Utils.findRequiredViewAsType(source, R.id.tv_guarante_ratio, "field 'mTvGuaranteRatio'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    viewBtnCommit = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps run
    // onClick once.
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
    // A second call to unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTsvGdzh = null;
    target.mTsvRelateProtocal = null;
    target.mTavAmount = null;
    target.mEtCode = null;
    target.mTvCodeName = null;
    target.mTvGuaranteRatio = null;

    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;

    this.target = null;
  }
}
