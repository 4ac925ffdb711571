/*
 * Binds a NewTradeQueryActivity to its inflated layout with ButterKnife's helpers. The constructor
 * finds each required view under source and stores thirteen of them in the activity's fields. It
 * gives nine views a debouncing click listener that forwards to the activity's single onClick. All
 * nine clickable views are also held in this binding's fields, six of them only here, so that
 * unbind can later detach every listener. unbind may run only once, and afterwards the activity's
 * view fields are null.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class NewTradeQueryActivity_ViewBinding<T extends NewTradeQueryActivity> implements Unbinder {
  /**
   * The activity being bound. unbind sets it back to null, which is how a second unbind call is
   * detected and rejected.
   */
  protected T target;

  /**
   * Like the eight fields below, this keeps a clickable view only so unbind can clear its
   * listener. Month, day and market are also stored on the activity; the other six views exist
   * only here.
   */
  private View monthView;

  private View dayView;

  private View marketView;

  private View backView;

  private View dateView;

  private View leftTriangleView;

  private View rightTriangleView;

  private View startView;

  private View endView;

  /**
   * Every lookup throws IllegalStateException, quoting the given description, when the id is
   * missing from source or the view has another class. A layout that drops or retypes one of these
   * ids therefore fails at bind time instead of leaving a null field.
   */
  public NewTradeQueryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.llDayMonth = Utils.findRequiredViewAsType(source, R.id.ll_daymonth, "field 'llDayMonth'", LinearLayout.class);
    View view;
    // One lookup serves both the tvMonth field and its click binding, which is why the description
    // names both uses.
    view = Utils.findRequiredView(source, R.id.tv_month, "field 'tvMonth' and method 'onClick'");
    target.tvMonth = Utils.castView(view, R.id.tv_month, "field 'tvMonth'", TextView.class);
    monthView = view;
    // All nine listeners call the same onClick, so the activity must tell the source apart by the
    // clicked view's id. The debouncing wrapper drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day, "field 'tvDay' and method 'onClick'");
    target.tvDay = Utils.castView(view, R.id.tv_day, "field 'tvDay'", TextView.class);
    dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlTime1 = Utils.findRequiredViewAsType(source, R.id.rl_time1, "field 'rlTime1'", RelativeLayout.class);
    target.llTime2 = Utils.findRequiredViewAsType(source, R.id.ll_time2, "field 'llTime2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_market, "field 'rlMarket' and method 'onClick'");
    target.rlMarket = Utils.castView(view, R.id.rl_market, "field 'rlMarket'", RelativeLayout.class);
    marketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivMarket = Utils.findRequiredViewAsType(source, R.id.iv_market, "field 'ivMarket'", ImageView.class);
    target.tvMarket = Utils.findRequiredViewAsType(source, R.id.tv_market, "field 'tvMarket'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    // From here on the views are bound for clicks only. They get no activity field, so backView
    // and its siblings are the only references unbind has to them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_date, "method 'onClick'");
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_triangle, "method 'onClick'");
    leftTriangleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_triangle, "method 'onClick'");
    rightTriangleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_start, "method 'onClick'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end, "method 'onClick'");
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the check and the clearing below work on one value. A second
    // call throws here instead of dereferencing views already set to null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields stops it from holding the old view tree, and code that
    // touches these fields after unbind sees null.
    target.llRoot = null;
    target.llDayMonth = null;
    target.tvMonth = null;
    target.tvDay = null;
    target.rlTime1 = null;
    target.llTime2 = null;
    target.rlMarket = null;
    target.ivMarket = null;
    target.tvMarket = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvStart = null;
    target.tvEnd = null;

    // Each anonymous listener captures target, so removing it breaks the link from the view back
    // to the activity. The binding's own reference is dropped right after.
    monthView.setOnClickListener(null);
    monthView = null;
    dayView.setOnClickListener(null);
    dayView = null;
    marketView.setOnClickListener(null);
    marketView = null;
    backView.setOnClickListener(null);
    backView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    leftTriangleView.setOnClickListener(null);
    leftTriangleView = null;
    rightTriangleView.setOnClickListener(null);
    rightTriangleView = null;
    startView.setOnClickListener(null);
    startView = null;
    endView.setOnClickListener(null);
    endView = null;

    // Marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
