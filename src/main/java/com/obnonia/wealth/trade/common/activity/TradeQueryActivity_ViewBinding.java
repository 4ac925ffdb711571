/*
 * Connects TradeQueryActivity's view fields to the views of a layout and later clears them. The
 * constructor looks up each of the seven ids in source and casts it to the field's type, and
 * findRequiredViewAsType throws when an id is missing or the type differs. unbind nulls every
 * field and the target, so a second unbind throws IllegalStateException.
 */
package com.obnonia.wealth.trade.common.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TradeQueryActivity_ViewBinding<T extends TradeQueryActivity> implements Unbinder {
  protected T target;

  public TradeQueryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.ll_date = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'll_date'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The iv_back ImageView is stored in the field named tv_back.
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'tv_back'", ImageView.class);
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tv_start'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
    target.tv_query = Utils.findRequiredViewAsType(source, R.id.tv_query, "field 'tv_query'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llRoot = null;
    target.ll_date = null;
    target.tv_title = null;
    target.tv_back = null;
    target.tv_start = null;
    target.tv_end = null;
    target.tv_query = null;

    this.target = null;
  }
}
