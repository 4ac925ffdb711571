/*
 * ButterKnife binding for StockWarningHeadView. The constructor finds each of the four views by id
 * in source and assigns it to the target's field, failing if a view is missing or of the wrong
 * type. unbind clears the fields.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class StockWarningHeadView_ViewBinding<T extends StockWarningHeadView> implements Unbinder {
  protected T target;

  public StockWarningHeadView_ViewBinding(T target, View source) {
    this.target = target;

    target.tvZqmc = Utils.findRequiredViewAsType(source, R.id.tv_zqmc, "field 'tvZqmc'", TextView.class);
    target.tvZqdm = Utils.findRequiredViewAsType(source, R.id.tv_zqdm, "field 'tvZqdm'", TextView.class);
    target.tvNow = Utils.findRequiredViewAsType(source, R.id.tv_now, "field 'tvNow'", TextView.class);
    target.tvZdf = Utils.findRequiredViewAsType(source, R.id.tv_zdf, "field 'tvZdf'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvZqmc = null;
    target.tvZqdm = null;
    target.tvNow = null;
    target.tvZdf = null;

    this.target = null;
  }
}
