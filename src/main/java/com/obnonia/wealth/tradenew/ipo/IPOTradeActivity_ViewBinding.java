/*
 * Wires the views of an IPOTradeActivity layout into the activity's fields and routes clicks on
 * three of them to the activity's onClick. The constructor looks up each id under the source view
 * and casts it to the field's type. It keeps the three clickable views in private fields so that
 * unbind can detach their listeners later. unbind nulls every bound field on the target, removes
 * the listeners and drops the target, so a second call throws IllegalStateException.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.ipo.widget.IPOAmontDataView;
import com.obnonia.wealth.tradenew.ipo.widget.IpoBuyTopView;

/**
 * The type parameter lets the binding fill the fields of IPOTradeActivity or of any subclass of
 * it.
 */
public class IPOTradeActivity_ViewBinding<T extends IPOTradeActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects a repeated
   * call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on the back view.
   */
  private View backView;

  public IPOTradeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source, and the description string names
    // both the field and the method so that the failure says what needed the view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // All three clickable views forward to the target's single onClick, which has to tell them
    // apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need only a field and no listener use findRequiredViewAsType, which does the
    // lookup and the cast in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.ipoTopView = Utils.findRequiredViewAsType(source, R.id.ipo_top_view, "field 'ipoTopView'", IpoBuyTopView.class);
    target.tvZqTitle = Utils.findRequiredViewAsType(source, R.id.tv_zq_title, "field 'tvZqTitle'", TextView.class);
    target.ivMarketIcon = Utils.findRequiredViewAsType(source, R.id.iv_market_icon, "field 'ivMarketIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_code, "field 'rlCode' and method 'onClick'");
    target.rlCode = Utils.castView(view, R.id.rl_code, "field 'rlCode'", RelativeLayout.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'tvCodeName'", TextView.class);
    target.ivChoose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'ivChoose'", ImageView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    target.tvAviableCash = Utils.findRequiredViewAsType(source, R.id.tv_aviable_cash, "field 'tvAviableCash'", TextView.class);
    target.amountView = Utils.findRequiredViewAsType(source, R.id.ipo_amount_view, "field 'amountView'", IPOAmontDataView.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.ll_hint, "field 'llHint'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_ipo_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ipo, "field 'btnIpo' and method 'onClick'");
    target.btnIpo = Utils.castView(view, R.id.btn_ipo, "field 'btnIpo'", Button.class);
    ipoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Declared below the constructor but still an ordinary instance field, assigned during
   * construction and read by unbind.
   */
  private View codeView;

  private View ipoButtonView;

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than calling setOnClickListener on the view fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivBack = null;
    target.tvTitle = null;
    target.ivSetting = null;
    target.ipoTopView = null;
    target.tvZqTitle = null;
    target.ivMarketIcon = null;
    target.rlCode = null;
    target.tvCode = null;
    target.tvCodeName = null;
    target.ivChoose = null;
    target.tvFee = null;
    target.tvAviableCash = null;
    target.amountView = null;
    target.llHint = null;
    target.tvHint = null;
    target.btnIpo = null;

    // The anonymous listeners capture target, so removing them cuts the link from the views back
    // to the activity.
    backView.setOnClickListener(null);
    backView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    ipoButtonView.setOnClickListener(null);
    ipoButtonView = null;

    // Clearing target last is what makes any later unbind call hit the guard above.
    this.target = null;
  }
}
