/*
 * Butter Knife binder for AccountManageActivity. The constructor finds each required view in
 * source by id and stores it in the matching package-private field of target, and unbind sets
 * those fields back to null. The binder holds target until unbind, and a second unbind throws
 * because target is null by then. Any code that uses these fields needs the constructor to have
 * run first, since the fields are null until then.
 */
package com.obnonia.wealth.trade.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.common.widget.CustomExpandableListView;

public class AccountManageActivity_ViewBinding<T extends AccountManageActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the same activity; it becomes null once unbound.
   */
  protected T target;

  public AccountManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, and the quoted field name goes into that error message. Every lookup here is
    // required, so the layout must contain all nineteen ids.
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mTvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlOptionBlock = Utils.findRequiredViewAsType(source, R.id.layout_qq_block, "field 'mLlOptionBlock'", LinearLayout.class);
    target.mLlStockBlock = Utils.findRequiredViewAsType(source, R.id.layout_gp_block, "field 'mLlStockBlock'", LinearLayout.class);
    target.mLlRzrqBlock = Utils.findRequiredViewAsType(source, R.id.layout_rzrq_block, "field 'mLlRzrqBlock'", LinearLayout.class);
    target.mLlOption = Utils.findRequiredViewAsType(source, R.id.layout_qq, "field 'mLlOption'", LinearLayout.class);
    target.mLlStock = Utils.findRequiredViewAsType(source, R.id.layout_gp, "field 'mLlStock'", LinearLayout.class);
    target.mLlRzrq = Utils.findRequiredViewAsType(source, R.id.layout_rzrq, "field 'mLlRzrq'", LinearLayout.class);
    // The three list views are bound as CustomExpandableListView, so the layout must declare that
    // widget at these ids.
    target.mElvOption = Utils.findRequiredViewAsType(source, R.id.elv_qq, "field 'mElvOption'", CustomExpandableListView.class);
    target.mElvStock = Utils.findRequiredViewAsType(source, R.id.elv_gp, "field 'mElvStock'", CustomExpandableListView.class);
    target.mElvRzrq = Utils.findRequiredViewAsType(source, R.id.elv_rzrq, "field 'mElvRzrq'", CustomExpandableListView.class);
    target.mTvOptionAccountAdd = Utils.findRequiredViewAsType(source, R.id.tv_account_add, "field 'mTvOptionAccountAdd'", TextView.class);
    target.mTvOptionAccountDelete = Utils.findRequiredViewAsType(source, R.id.tv_account_delect, "field 'mTvOptionAccountDelete'", TextView.class);
    target.mTvStockAccountAdd = Utils.findRequiredViewAsType(source, R.id.tv_account_gp_add, "field 'mTvStockAccountAdd'", TextView.class);
    target.mTvStockAccountDelete = Utils.findRequiredViewAsType(source, R.id.tv_account_gp_delect, "field 'mTvStockAccountDelete'", TextView.class);
    target.mTvRzrqAccountAdd = Utils.findRequiredViewAsType(source, R.id.tv_account_rzrq_add, "field 'mTvRzrqAccountAdd'", TextView.class);
    target.mTvRzrqAccountDelete = Utils.findRequiredViewAsType(source, R.id.tv_account_rzrq_delect, "field 'mTvRzrqAccountDelete'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because of this null check, a second unbind fails loudly instead of clearing the fields
    // again without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null drops the activity's references to the view tree, so the views
    // are not kept after unbinding.
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mLlOptionBlock = null;
    target.mLlStockBlock = null;
    target.mLlRzrqBlock = null;
    target.mLlOption = null;
    target.mLlStock = null;
    target.mLlRzrq = null;
    target.mElvOption = null;
    target.mElvStock = null;
    target.mElvRzrq = null;
    target.mTvOptionAccountAdd = null;
    target.mTvOptionAccountDelete = null;
    target.mTvStockAccountAdd = null;
    target.mTvStockAccountDelete = null;
    target.mTvRzrqAccountAdd = null;
    target.mTvRzrqAccountDelete = null;
    target.ivSearch = null;
    target.rlTitle = null;

    this.target = null;
  }
}
