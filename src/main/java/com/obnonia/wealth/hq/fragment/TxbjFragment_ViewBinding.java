/*
 * Wires a TxbjFragment to its inflated layout. The constructor looks up each required view by id,
 * casts it into the matching fragment field and attaches click listeners that call the fragment's
 * handlers; unbind reverses all of this. The five clickable views are also kept in this object's
 * own fields, because three of them have no fragment field and unbind must reach each one to
 * remove its listener.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.SynchronizeListView;
import com.obnonia.wealth.hq.widget.TxbjHsclView;

public class TxbjFragment_ViewBinding<T extends TxbjFragment> implements Unbinder {
  /**
   * The bound fragment; null once unbind has run, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are retained only so unbind can detach their listeners.
   */
  private View rgouView;

  private View rguView;

  private View backView;

  private View titleView;

  private View monthView;

  /**
   * target is final because the anonymous listeners capture it. Each required lookup throws if its
   * id is missing or the view has the wrong type, so a layout lacking any of these ids fails here.
   */
  public TxbjFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_nowPrice = Utils.findRequiredViewAsType(source, R.id.tv_nowPrice, "field 'tv_nowPrice'", TextView.class);
    target.tv_fd = Utils.findRequiredViewAsType(source, R.id.tv_fd, "field 'tv_fd'", TextView.class);
    // tv_rgou is both a field and a click source, so the view is found once, cast into the field
    // and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.tv_rgou, "field 'tv_rgou' and method 'clickRgou'");
    target.tv_rgou = Utils.castView(view, R.id.tv_rgou, "field 'tv_rgou'", TextView.class);
    rgouView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before doClick forwards the
    // click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRgou();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rgu, "field 'tv_rgu' and method 'clickRgu'");
    target.tv_rgu = Utils.castView(view, R.id.tv_rgu, "field 'tv_rgu'", TextView.class);
    rguView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRgu();
      }
    });
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.ll_title_left = Utils.findRequiredViewAsType(source, R.id.ll_title_left, "field 'll_title_left'", LinearLayout.class);
    target.ll_title_right = Utils.findRequiredViewAsType(source, R.id.ll_title_right, "field 'll_title_right'", LinearLayout.class);
    target.lv_left = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lv_left'", SynchronizeListView.class);
    target.lv_mid = Utils.findRequiredViewAsType(source, R.id.lv_mid, "field 'lv_mid'", SynchronizeListView.class);
    target.lv_right = Utils.findRequiredViewAsType(source, R.id.lv_right, "field 'lv_right'", SynchronizeListView.class);
    target.hscl_title_left = Utils.findRequiredViewAsType(source, R.id.hscl_title_left, "field 'hscl_title_left'", TxbjHsclView.class);
    target.hscl_title_right = Utils.findRequiredViewAsType(source, R.id.hscl_title_right, "field 'hscl_title_right'", TxbjHsclView.class);
    target.hscl_left = Utils.findRequiredViewAsType(source, R.id.hscl_left, "field 'hscl_left'", TxbjHsclView.class);
    target.hscl_right = Utils.findRequiredViewAsType(source, R.id.hscl_right, "field 'hscl_right'", TxbjHsclView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    // iv_back, iv_title and ll_month are bound only for their clicks; no fragment field receives
    // them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title, "method 'switchTitleTMenu'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTitleTMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_month, "method 'selectMonth'");
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMonth();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment checks some of these fields for null; for example, showLoading returns early
    // once ll_content or progressBar has been cleared here.
    target.tv_name = null;
    target.tv_nowPrice = null;
    target.tv_fd = null;
    target.tv_rgou = null;
    target.tv_rgu = null;
    target.tv_month = null;
    target.ll_title_left = null;
    target.ll_title_right = null;
    target.lv_left = null;
    target.lv_mid = null;
    target.lv_right = null;
    target.hscl_title_left = null;
    target.hscl_title_right = null;
    target.hscl_left = null;
    target.hscl_right = null;
    target.progressBar = null;
    target.ll_content = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the fragment.
    rgouView.setOnClickListener(null);
    rgouView = null;
    rguView.setOnClickListener(null);
    rguView = null;
    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    monthView.setOnClickListener(null);
    monthView = null;

    this.target = null;
  }
}
