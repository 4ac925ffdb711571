/*
 * Connects the five TextViews of a USSpecialView to the views found by resource id under source,
 * and unbind releases them again. unbind can run only once: it clears target, so a second call
 * throws IllegalStateException.
 */
package com.obnonia.wealth.hq.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class USSpecialView_ViewBinding<T extends USSpecialView> implements Unbinder {
  protected T target;

  public USSpecialView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has another type, and the quoted field
    // name appears in its message.
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvFd = Utils.findRequiredViewAsType(source, R.id.tv_fd, "field 'mTvFd'", TextView.class);
    target.mTvFdPrecent = Utils.findRequiredViewAsType(source, R.id.tv_fd_precent, "field 'mTvFdPrecent'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvState = null;
    target.mTvPrice = null;
    target.mTvFd = null;
    target.mTvFdPrecent = null;
    target.mTvTime = null;

    this.target = null;
  }
}
