/*
 * Binds the activity's layout views to its fields by resource id, and routes clicks on the back
 * and hold-stock views to the activity's onClick through debounced listeners. unbind clears the
 * fields and detaches both listeners.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TradeSearchActivity_ViewBinding<T extends TradeSearchActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  private View ivHoldStockView;

  /**
   * A required view that is missing from source makes the Utils lookup fail at once, not later.
   */
  public TradeSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    // tvZqTitle is bound to R.id.tv; the activity uses it as the anchor for the hold-stock popup.
    target.tvZqTitle = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tvZqTitle'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mLvCode = Utils.findRequiredViewAsType(source, R.id.lv_code, "field 'mLvCode'", ListView.class);
    target.tvCodeNoFund = Utils.findRequiredViewAsType(source, R.id.tv_code_not_fund, "field 'tvCodeNoFund'", TextView.class);
    target.ivMarketIcon = Utils.findRequiredViewAsType(source, R.id.iv_market_icon, "field 'ivMarketIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_holdstock, "field 'ivHoldStock' and method 'onClick'");
    target.ivHoldStock = Utils.castView(view, R.id.iv_holdstock, "field 'ivHoldStock'", ImageView.class);
    ivHoldStockView = view;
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
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.ivSetting = null;
    target.tvZqTitle = null;
    target.mEtCode = null;
    target.mLvCode = null;
    target.tvCodeNoFund = null;
    target.ivMarketIcon = null;
    target.ivHoldStock = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivHoldStockView.setOnClickListener(null);
    ivHoldStockView = null;

    this.target = null;
  }
}
