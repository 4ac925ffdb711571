/*
 * Looks up the title text and search icon of the open account screen under a source view and
 * assigns them to the target's fields; unbind nulls both fields and throws IllegalStateException
 * if called a second time.
 */
package com.obnonia.wealth.tradenew.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class TradeOpenFragment_ViewBinding<T extends TradeOpenFragment> implements Unbinder {
  protected T target;

  public TradeOpenFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mIvSearch = null;

    this.target = null;
  }
}
