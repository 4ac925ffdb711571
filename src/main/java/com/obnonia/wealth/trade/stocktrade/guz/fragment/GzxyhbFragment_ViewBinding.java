/*
 * Binds the views of GzxyhbFragment's layout onto the fragment's fields and wires click handling,
 * then undoes both in unbind. The constructor looks up each view by resource id inside source,
 * casts it to the field's declared type and assigns it to the target. Six of those views also get
 * a debounced click listener that forwards to target.onClick(View). The binding keeps those six
 * views so that unbind can detach their listeners; unbind may run only once, after which target is
 * null.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

import com.obnonia.wealth.R;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.common.widget.StickyHeadView;
import com.obnonia.wealth.hq.widget.StockFiveView;
import com.obnonia.wealth.hq.widget.StockTrendLayout;
import com.obnonia.wealth.trade.common.widget.TradePriceAmountView;

public class GzxyhbFragment_ViewBinding<T extends GzxyhbFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled. It is set by the constructor and cleared at the end of
   * unbind, and that null value is what marks the binding as released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener attached to btn_sub_mr; the other view
   * fields below do the same for their own views.
   */
  private View viewSubMr;

  private View viewTvMmfx;

  private View viewTvGdzh;

  private View viewRlCode;

  private View viewSubMr2;

  private View viewTvMoneyAll;

  /**
   * ButterKnife's Utils lookups throw IllegalStateException when the id is missing from source or
   * the view is not of the requested class, and the description string becomes the error text.
   * Binding therefore fails outright rather than leaving a field null.
   */
  public GzxyhbFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPosition = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'mPosition'", LinearLayout.class);
    View view;
    // The raw lookup is held in view so the same View object can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.btn_sub_mr, "field 'mSubMr' and method 'onClick'");
    target.mSubMr = Utils.castView(view, R.id.btn_sub_mr, "field 'mSubMr'", Button.class);
    viewSubMr = view;
    // Every clickable view here forwards to the same target.onClick, so the fragment must tell
    // them apart by v's id. The debouncing base class drops further clicks until its re-enable,
    // posted after the previous click, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mmfx, "field 'tvMmfx' and method 'onClick'");
    target.tvMmfx = Utils.castView(view, R.id.tv_mmfx, "field 'tvMmfx'", TextView.class);
    viewTvMmfx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAvaiableMoneyText = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money_text, "field 'tvAvaiableMoneyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gzdh, "field 'mTvGdzh' and method 'onClick'");
    target.mTvGdzh = Utils.castView(view, R.id.tv_gzdh, "field 'mTvGdzh'", TextView.class);
    viewTvGdzh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mYd = Utils.findRequiredViewAsType(source, R.id.rl_sub_yd, "field 'mYd'", EditText.class);
    target.mDs = Utils.findRequiredViewAsType(source, R.id.rl_sub_ds, "field 'mDs'", EditText.class);
    target.mGdh = Utils.findRequiredViewAsType(source, R.id.rl_sub_gdh, "field 'mGdh'", EditText.class);
    target.mTvAvaiableAmount = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_amount, "field 'mTvAvaiableAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sub_code, "field 'mRlCode' and method 'onClick'");
    target.mRlCode = Utils.castView(view, R.id.rl_sub_code, "field 'mRlCode'", RelativeLayout.class);
    viewRlCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_mr2, "field 'mSubMr2' and method 'onClick'");
    target.mSubMr2 = Utils.castView(view, R.id.btn_sub_mr2, "field 'mSubMr2'", Button.class);
    viewSubMr2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_money_all, "field 'mTvMoneyAll' and method 'onClick'");
    target.mTvMoneyAll = Utils.castView(view, R.id.tv_money_all, "field 'mTvMoneyAll'", TextView.class);
    viewTvMoneyAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining fields get no listener, so unbind only has to null them.
    target.etSubAmount = Utils.findRequiredViewAsType(source, R.id.et_sub_amount, "field 'etSubAmount'", EditText.class);
    target.mHVListView = Utils.findRequiredViewAsType(source, R.id.id_bottomview, "field 'mHVListView'", HVListView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_pre_price, "field 'mTvPrice'", TextView.class);
    target.mTvAvaiableMoney = Utils.findRequiredViewAsType(source, R.id.tv_avaiable_money, "field 'mTvAvaiableMoney'", TextView.class);
    target.mTvCodeName = Utils.findRequiredViewAsType(source, R.id.tv_code_name, "field 'mTvCodeName'", TextView.class);
    target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
    target.mStockFiveView = Utils.findRequiredViewAsType(source, R.id.stockfiveview, "field 'mStockFiveView'", StockFiveView.class);
    target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", StockTrendLayout.class);
    target.mPriceAmountView = Utils.findRequiredViewAsType(source, R.id.price_amount_view, "field 'mPriceAmountView'", TradePriceAmountView.class);
    target.mStickyHeadView = Utils.findRequiredViewAsType(source, R.id.StickyHeadView, "field 'mStickyHeadView'", StickyHeadView.class);
  }

  @Override
  public void unbind() {
    // Read into a local so the null check and all the clearing act on one reference.
    T target = this.target;
    // A second unbind call ends here, because the first call sets target to null as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment outlive its view hierarchy without keeping those views
    // reachable through it.
    target.mPosition = null;
    target.mSubMr = null;
    target.tvMmfx = null;
    target.tvAvaiableMoneyText = null;
    target.mTvGdzh = null;
    target.mYd = null;
    target.mDs = null;
    target.mGdh = null;
    target.mTvAvaiableAmount = null;
    target.mRlCode = null;
    target.mSubMr2 = null;
    target.mTvMoneyAll = null;
    target.etSubAmount = null;
    target.mHVListView = null;
    target.mTvPrice = null;
    target.mTvAvaiableMoney = null;
    target.mTvCodeName = null;
    target.mTvCode = null;
    target.mStockFiveView = null;
    target.mTrendLayout = null;
    target.mPriceAmountView = null;
    target.mStickyHeadView = null;

    // Detaching the listeners drops each view's reference to the anonymous listener, which
    // captures target; the stored view field is then cleared too.
    viewSubMr.setOnClickListener(null);
    viewSubMr = null;
    viewTvMmfx.setOnClickListener(null);
    viewTvMmfx = null;
    viewTvGdzh.setOnClickListener(null);
    viewTvGdzh = null;
    viewRlCode.setOnClickListener(null);
    viewRlCode = null;
    viewSubMr2.setOnClickListener(null);
    viewSubMr2 = null;
    viewTvMoneyAll.setOnClickListener(null);
    viewTvMoneyAll = null;

    this.target = null;
  }
}
