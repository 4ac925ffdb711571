/*
 * Binds AutoExerciseFragment to its layout. The constructor looks up each required view, stores it
 * in the fragment's fields, and attaches debounced click listeners to five views; each listener
 * calls the fragment's onClick(View), which tells the views apart by id. unbind reverses this
 * once: it nulls the fields and detaches the listeners, and a second call throws.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.StickyNavLayout;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.optiontrade.widget.CustomViewPager;

public class AutoExerciseFragment_ViewBinding<T extends AutoExerciseFragment> implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which then serves as the marker that bindings
   * are already cleared.
   */
  protected T target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewIvBack;

  private View viewBtnSubmit;

  private View viewLlSettingWay;

  private View viewLlOperType;

  private View viewLlClType;

  /**
   * source is the inflated root view. Each findRequired call throws IllegalStateException, naming
   * the field or method, when the id is not in the layout.
   */
  public AutoExerciseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // iv_back is both a field and a click target, so it is looked up once, cast for the field, and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener ignores clicks until its re-enable, posted to the main thread, has
    // run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_hyName = Utils.findRequiredViewAsType(source, R.id.tv_hyName, "field 'tv_hyName'", TextView.class);
    target.tv_settingWay = Utils.findRequiredViewAsType(source, R.id.tv_settingWay, "field 'tv_settingWay'", TextView.class);
    target.tv_operType = Utils.findRequiredViewAsType(source, R.id.tv_operType, "field 'tv_operType'", TextView.class);
    target.tv_clType = Utils.findRequiredViewAsType(source, R.id.tv_clType, "field 'tv_clType'", TextView.class);
    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
    target.tv_hydm = Utils.findRequiredViewAsType(source, R.id.tv_hydm, "field 'tv_hydm'", TextView.class);
    target.et_clValue = Utils.findRequiredViewAsType(source, R.id.et_clValue, "field 'et_clValue'", EditText.class);
    target.ll_parm = Utils.findRequiredViewAsType(source, R.id.ll_parm, "field 'll_parm'", LinearLayout.class);
    target.et_num = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'et_num'", EditText.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mIndicator'", HScrollTitleBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'viewPager'", CustomViewPager.class);
    target.ll_group = Utils.findRequiredViewAsType(source, R.id.ll_exercise, "field 'll_group'", LinearLayout.class);
    target.tv_item1 = Utils.findRequiredViewAsType(source, R.id.tv_item1, "field 'tv_item1'", TextView.class);
    target.tv_item2 = Utils.findRequiredViewAsType(source, R.id.tv_item2, "field 'tv_item2'", TextView.class);
    target.tv_item3 = Utils.findRequiredViewAsType(source, R.id.tv_item3, "field 'tv_item3'", TextView.class);
    target.tv_item4 = Utils.findRequiredViewAsType(source, R.id.tv_item4, "field 'tv_item4'", TextView.class);
    target.mStickyNavLayout = Utils.findRequiredViewAsType(source, R.id.stickyNavLayout, "field 'mStickyNavLayout'", StickyNavLayout.class);
    // btn_submit and the three ll_ rows are click targets only; no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settingWay, "method 'onClick'");
    viewLlSettingWay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_operType, "method 'onClick'");
    viewLlOperType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clType, "method 'onClick'");
    viewLlClType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call, because the first call set target to null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every bound field so the fragment no longer references views from the torn-down
    // layout; later use of these fields throws NullPointerException.
    target.tv_title = null;
    target.iv_back = null;
    target.tv_hyName = null;
    target.tv_settingWay = null;
    target.tv_operType = null;
    target.tv_clType = null;
    target.tv_percent = null;
    target.tv_hydm = null;
    target.et_clValue = null;
    target.ll_parm = null;
    target.et_num = null;
    target.mIndicator = null;
    target.viewPager = null;
    target.ll_group = null;
    target.tv_item1 = null;
    target.tv_item2 = null;
    target.tv_item3 = null;
    target.tv_item4 = null;
    target.mStickyNavLayout = null;

    // Removing the listeners also drops their references to the fragment, and the view fields are
    // then cleared.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewLlSettingWay.setOnClickListener(null);
    viewLlSettingWay = null;
    viewLlOperType.setOnClickListener(null);
    viewLlOperType = null;
    viewLlClType.setOnClickListener(null);
    viewLlClType = null;

    this.target = null;
  }
}
