/*
 * Finds bocai_play as a WebView and hint as a TextView in the root view and writes them into the
 * fragment's fields, and unbind nulls both; findRequiredViewAsType throws if either view is
 * missing or of another type.
 */
package com.obnonia.wealth.haishun;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class BoCaiPlayFragment_ViewBinding<T extends BoCaiPlayFragment> implements Unbinder {
  protected T target;

  public BoCaiPlayFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webPlay = Utils.findRequiredViewAsType(source, R.id.bocai_play, "field 'webPlay'", WebView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webPlay = null;
    target.tvHint = null;

    this.target = null;
  }
}
