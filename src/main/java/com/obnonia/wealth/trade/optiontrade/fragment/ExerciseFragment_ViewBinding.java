/*
 * Butter Knife view binding for ExerciseFragment. The constructor fills each bound view field from
 * the inflated layout and routes clicks on iv_back and btn_submit to target.onClick, which tells
 * them apart by view id. The two clickable views are kept so that unbind can detach their
 * listeners. unbind nulls the fields, removes the listeners and clears the target, so a second
 * call throws IllegalStateException.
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
import com.obnonia.wealth.hq.widget.HScrollTitleBar;
import com.obnonia.wealth.trade.optiontrade.widget.CustomViewPager;

public class ExerciseFragment_ViewBinding<T extends ExerciseFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the back button's click listener.
   */
  private View backClickView;

  /**
   * The submit button has no field on the fragment, so this reference is the only handle unbind
   * has for removing its listener.
   */
  private View submitClickView;

  public ExerciseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    View view;
    // findRequiredView throws if the id is missing, and castView then checks that the view is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_hydm = Utils.findRequiredViewAsType(source, R.id.tv_hydm, "field 'tv_hydm'", TextView.class);
    target.tv_hyName = Utils.findRequiredViewAsType(source, R.id.tv_hyName, "field 'tv_hyName'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
    target.et_num = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'et_num'", EditText.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mIndicator'", HScrollTitleBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'viewPager'", CustomViewPager.class);
    target.ll_group = Utils.findRequiredViewAsType(source, R.id.ll_exercise, "field 'll_group'", LinearLayout.class);
    target.tv_item1 = Utils.findRequiredViewAsType(source, R.id.tv_item1, "field 'tv_item1'", TextView.class);
    target.tv_item2 = Utils.findRequiredViewAsType(source, R.id.tv_item2, "field 'tv_item2'", TextView.class);
    target.tv_item3 = Utils.findRequiredViewAsType(source, R.id.tv_item3, "field 'tv_item3'", TextView.class);
    target.tv_item4 = Utils.findRequiredViewAsType(source, R.id.tv_item4, "field 'tv_item4'", TextView.class);
    // Only the click is bound here and no fragment field is set, so onClick reads the id to tell
    // submit from back.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    submitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_back = null;
    target.tv_hydm = null;
    target.tv_hyName = null;
    target.tv_price = null;
    target.tv_max = null;
    target.et_num = null;
    target.mIndicator = null;
    target.viewPager = null;
    target.ll_group = null;
    target.tv_item1 = null;
    target.tv_item2 = null;
    target.tv_item3 = null;
    target.tv_item4 = null;

    // Removing the listeners stops later clicks from calling into a fragment whose views have been
    // cleared.
    backClickView.setOnClickListener(null);
    backClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;

    this.target = null;
  }
}
