/*
 * Connects TrendFragment to its layout through ButterKnife. The constructor finds each view by id
 * and stores it in the fragment's fields, and for six of them it also attaches a debounced click
 * listener that calls a fragment method such as showIndexTrend() or Order(). Those six views are
 * also held in this binding's own fields, so unbind() can detach their listeners after nulling the
 * fragment's references. The constructor must run against the fragment's root view before the
 * fields are read, and unbind() may run only once.
 */
package com.obnonia.wealth.hq.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.StickyNavLayoutViewpager;
import com.obnonia.wealth.hq.widget.StockSubIndicator;
import com.obnonia.wealth.hq.widget.TrendLayout;

/**
 * The constructor fills in target, and unbind() sets it to null, which also marks the bindings as
 * cleared.
 */
public class TrendFragment_ViewBinding<T extends TrendFragment> implements Unbinder {
  protected T target;

  /**
   * The six *View fields exist only so unbind() can remove the click listeners the constructor
   * attached, and unbind() nulls each one right after.
   */
  private View mTvHkDelayView;

  private View btnIndexView;

  private View mTvAddSelfView;

  private View btnOrderView;

  private View btnWarningView;

  private View ivAskStockView;

  public TrendFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.snLayout = Utils.findRequiredViewAsType(source, R.id.snLayout, "field 'snLayout'", StickyNavLayoutViewpager.class);
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    // dividerLine is stored as a plain View, so no type cast or check is made for it.
    target.dividerLine = Utils.findRequiredView(source, R.id.divider_line, "field 'dividerLine'");
    target.mTvPopAvarage = Utils.findRequiredViewAsType(source, R.id.tv_pop_avarage, "field 'mTvPopAvarage'", TextView.class);
    target.mTvPopPrice = Utils.findRequiredViewAsType(source, R.id.tv_pop_price, "field 'mTvPopPrice'", TextView.class);
    View view;
    // If the tvHkDelay id is missing, findRequiredView throws IllegalStateException with a message
    // naming both the field and showDelayDiglog.
    view = Utils.findRequiredView(source, R.id.tvHkDelay, "field 'mTvHkDelay' and method 'showDelayDiglog'");
    target.mTvHkDelay = Utils.castView(view, R.id.tvHkDelay, "field 'mTvHkDelay'", TextView.class);
    mTvHkDelayView = view;
    // The debounced listener ignores clicks that come before the main thread re-enables clicking,
    // so a quick double tap calls showDelayDiglog() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDelayDiglog();
      }
    });
    target.mTrendLayout = Utils.findRequiredViewAsType(source, R.id.mTrendLayout, "field 'mTrendLayout'", TrendLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.subIndicator, "field 'mIndicator'", StockSubIndicator.class);
    target.flGear = Utils.findRequiredViewAsType(source, R.id.fl_gear, "field 'flGear'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnIndex, "field 'btnIndex' and method 'showIndexTrend'");
    target.btnIndex = Utils.castView(view, R.id.btnIndex, "field 'btnIndex'", LinearLayout.class);
    btnIndexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showIndexTrend();
      }
    });
    target.tvIndexName = Utils.findRequiredViewAsType(source, R.id.tvIndexName, "field 'tvIndexName'", TextView.class);
    target.tvIndexNow = Utils.findRequiredViewAsType(source, R.id.tvIndexNow, "field 'tvIndexNow'", TextView.class);
    // The addSelf view is cast to TextView here, and castView throws IllegalStateException if the
    // layout defines it as another type.
    view = Utils.findRequiredView(source, R.id.addSelf, "field 'mTvAddSelf' and method 'operSelfCode'");
    target.mTvAddSelf = Utils.castView(view, R.id.addSelf, "field 'mTvAddSelf'", TextView.class);
    mTvAddSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operSelfCode();
      }
    });
    // btnOrder and btnWarning are bound as FrameLayout, not Button, so the layout must declare
    // them as FrameLayout or a subclass of it, or the cast throws.
    view = Utils.findRequiredView(source, R.id.btnOrder, "field 'btnOrder' and method 'Order'");
    target.btnOrder = Utils.castView(view, R.id.btnOrder, "field 'btnOrder'", FrameLayout.class);
    btnOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Order();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWarning, "field 'btnWarning' and method 'StockWarning'");
    target.btnWarning = Utils.castView(view, R.id.btnWarning, "field 'btnWarning'", FrameLayout.class);
    btnWarningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.StockWarning();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_askstock, "field 'ivAskStock' and method 'entryAskStock'");
    target.ivAskStock = Utils.castView(view, R.id.iv_askstock, "field 'ivAskStock'", ImageView.class);
    ivAskStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entryAskStock();
      }
    });
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tv_warn_text, "field 'tvWarning'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call, which would otherwise dereference the *View fields that the
    // first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.snLayout = null;
    target.llHeader = null;
    target.dividerLine = null;
    target.mTvPopAvarage = null;
    target.mTvPopPrice = null;
    target.mTvHkDelay = null;
    target.mTrendLayout = null;
    target.mIndicator = null;
    target.flGear = null;
    target.viewPager = null;
    target.btnIndex = null;
    target.tvIndexName = null;
    target.tvIndexNow = null;
    target.mTvAddSelf = null;
    target.btnOrder = null;
    target.btnWarning = null;
    target.ivAskStock = null;
    target.tvWarning = null;
    target.tvOrder = null;

    // Clearing each listener releases the anonymous class that holds target, so these views no
    // longer keep the fragment reachable.
    mTvHkDelayView.setOnClickListener(null);
    mTvHkDelayView = null;
    btnIndexView.setOnClickListener(null);
    btnIndexView = null;
    mTvAddSelfView.setOnClickListener(null);
    mTvAddSelfView = null;
    btnOrderView.setOnClickListener(null);
    btnOrderView = null;
    btnWarningView.setOnClickListener(null);
    btnWarningView = null;
    ivAskStockView.setOnClickListener(null);
    ivAskStockView = null;

    // Setting target to null last is what makes a later unbind() fail the check above.
    this.target = null;
  }
}
