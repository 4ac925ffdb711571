/*
 * Wires BuyOperView's annotated fields and click methods to the views in a source view. The
 * constructor looks up each required view by id and casts it into the target's fields; a missing
 * id makes Utils throw. It attaches debouncing click listeners that call ClickPopStockQuery and
 * doTradeCommit. unbind undoes all of this and can succeed only once.
 */
package com.obnonia.wealth.trade.common.widget;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class BuyOperView_ViewBinding<T extends BuyOperView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View rlCodeView;

  private View btnCommitView;

  public BuyOperView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvGdzh = Utils.findRequiredViewAsType(source, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'ClickPopStockQuery'");
    target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
    rlCodeView = view;
    // A DebouncingOnClickListener drops rapid repeat taps, so one burst of taps opens the stock
    // query only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickPopStockQuery();
      }
    });
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mBtnCommit' and method 'doTradeCommit'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_sub_mr, "field 'mBtnCommit'", Button.class);
    btnCommitView = view;
    // Debouncing here keeps a double tap from running doTradeCommit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doTradeCommit();
      }
    });
    target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvGdzh = null;
    target.mRlCode = null;
    target.mTvCode = null;
    target.mTvCodeName = null;
    target.mBtnCommit = null;
    target.mPriceAmountView = null;

    // Removing the listeners drops their references to target, so the released view stops calling
    // into it.
    rlCodeView.setOnClickListener(null);
    rlCodeView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;

    this.target = null;
  }
}
