/*
 * Connects the fragment's annotated fields to views found by id in the source view, failing at
 * once if a required view is missing or has the wrong type. Clicks on the commit button and on the
 * product code text are routed to the fragment's onClick. Those two views are kept so that unbind
 * can detach their listeners. unbind clears every field and listener it set and can succeed only
 * once; a second call throws.
 */
package com.obnonia.wealth.trade.stocktrade.otc.fragment;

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
import com.obnonia.wealth.trade.common.widget.TradeOnlyPriceView;

public class OtcTransferOperateFragment_ViewBinding<T extends OtcTransferOperateFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  private View btnCommitView;

  private View tvCodeView;

  public OtcTransferOperateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLlContactName = Utils.findRequiredViewAsType(source, R.id.ll_contact_name, "field 'mLlContactName'", LinearLayout.class);
    target.mLlContactPhone = Utils.findRequiredViewAsType(source, R.id.ll_contact_phone, "field 'mLlContactPhone'", LinearLayout.class);
    target.mLlContactCode = Utils.findRequiredViewAsType(source, R.id.ll_contact_code, "field 'mLlContactCode'", LinearLayout.class);
    target.mAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'mAmountView'", TradeAmountView.class);
    target.mPriceView = Utils.findRequiredViewAsType(source, R.id.trade_price_view, "field 'mPriceView'", TradeOnlyPriceView.class);
    // The raw view is fetched first so it can both be cast into the field and receive the click
    // listener. DebouncingOnClickListener suppresses rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtContactName = Utils.findRequiredViewAsType(source, R.id.et_contact_name, "field 'mEtContactName'", EditText.class);
    target.mEtContactPhone = Utils.findRequiredViewAsType(source, R.id.et_contact_phone, "field 'mEtContactPhone'", EditText.class);
    target.mEtContactCode = Utils.findRequiredViewAsType(source, R.id.et_contact_code, "field 'mEtContactCode'", EditText.class);
    // Same pattern as the commit button, so a tap on the code text also reaches onClick, which
    // opens the picker.
    view = Utils.findRequiredView(source, R.id.tv_stock_code, "field 'mTvCode' and method 'onClick'");
    target.mTvCode = Utils.castView(view, R.id.tv_stock_code, "field 'mTvCode'", TextView.class);
    tvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_stock_name, "field 'mTvCodeName'", TextView.class);
  }

  @Override
  public void unbind() {
    // Uses a local copy so the null check and the clearing below work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlContactName = null;
    target.mLlContactPhone = null;
    target.mLlContactCode = null;
    target.mAmountView = null;
    target.mPriceView = null;
    target.mBtnCommit = null;
    target.mEtContactName = null;
    target.mEtContactPhone = null;
    target.mEtContactCode = null;
    target.mTvCode = null;
    target.mTvCodeName = null;

    // Removing the listeners drops the views' references to the target, which the anonymous
    // listeners hold.
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;

    this.target = null;
  }
}
