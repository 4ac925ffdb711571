/*
 * Connects SelfCodeMainFragment to its inflated layout through ButterKnife. The constructor finds
 * each view by id, stores it in the fragment's fields and attaches debounced click listeners that
 * call the fragment's handler methods, and unbind() reverses all of it. Every clicked view is also
 * kept in this binding's own fields, because two of them (tv_label and iv_search) have no fragment
 * field and unbind() must still reach each one to detach its listener. The constructor must run
 * once against the fragment's root view before any bound field is read, and unbind() may run only
 * once after that.
 */
package com.obnonia.wealth.hq.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.widget.IndexHeadView;

/**
 * The type parameter lets a subclass of SelfCodeMainFragment reuse these bindings. target is the
 * fragment whose fields get filled, and unbind() resets it to null.
 */
public class SelfCodeMainFragment_ViewBinding<T extends SelfCodeMainFragment> implements Unbinder {
  protected T target;

  /**
   * Each *View field holds a clicked view only so unbind() can remove its listener, and unbind()
   * clears the field at the same time.
   */
  private View ivBackView;

  private View btnLoginView;

  private View flTitleView;

  private View tvSelfListView;

  private View tvSelfGridView;

  private View tvAddSelfView;

  private View tvLabelView;

  private View ivSearchView;

  public SelfCodeMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the id is
    // missing, so a layout without iv_back fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables
    // clicking after this one, so a fast double tap reaches clickBack() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.mIndexHeadView = Utils.findRequiredViewAsType(source, R.id.indexHeadView, "field 'mIndexHeadView'", IndexHeadView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'ClickLoginHq'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickLoginHq();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_title, "field 'flTitle' and method 'changeSelfclassify'");
    target.flTitle = Utils.castView(view, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    flTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeSelfclassify();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_self_list, "field 'tvSelfList' and method 'changeListStyle'");
    target.tvSelfList = Utils.castView(view, R.id.tv_self_list, "field 'tvSelfList'", TextView.class);
    tvSelfListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeListStyle();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_self_grid, "field 'tvSelfGrid' and method 'changeGridStyle'");
    target.tvSelfGrid = Utils.castView(view, R.id.tv_self_grid, "field 'tvSelfGrid'", TextView.class);
    tvSelfGridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGridStyle();
      }
    });
    target.mAddSelf = Utils.findRequiredViewAsType(source, R.id.addSelf, "field 'mAddSelf'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_addSelf, "field 'tvAddSelf' and method 'ClickAddSelf'");
    target.tvAddSelf = Utils.castView(view, R.id.tv_addSelf, "field 'tvAddSelf'", TextView.class);
    tvAddSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClickAddSelf();
      }
    });
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    // tv_label and iv_search are bound only for their click handlers, and the fragment keeps no
    // field for them, so tvLabelView and ivSearchView are the only references to them here.
    view = Utils.findRequiredView(source, R.id.tv_label, "method 'editSelfCode'");
    tvLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editSelfCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'searchStock'");
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchStock();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here because the last step of the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivBack = null;
    target.mIndexHeadView = null;
    target.btnLogin = null;
    target.flTitle = null;
    target.tvTitle = null;
    target.tvSelfList = null;
    target.tvSelfGrid = null;
    target.mAddSelf = null;
    target.tvAddSelf = null;
    target.flContent = null;

    // Removing each listener drops the anonymous class that captured the fragment, so these views
    // no longer keep it reachable after unbind.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    flTitleView.setOnClickListener(null);
    flTitleView = null;
    tvSelfListView.setOnClickListener(null);
    tvSelfListView = null;
    tvSelfGridView.setOnClickListener(null);
    tvSelfGridView = null;
    tvAddSelfView.setOnClickListener(null);
    tvAddSelfView = null;
    tvLabelView.setOnClickListener(null);
    tvLabelView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;

    this.target = null;
  }
}
