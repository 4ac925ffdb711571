/*
 * Finds web_live in the root view as a WebView, stores it in the fragment's webLive, and nulls it
 * on unbind; a missing or mistyped view throws when binding.
 */
package com.obnonia.wealth.haishun;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class HaishunLiveFragment_ViewBinding<T extends HaishunLiveFragment> implements Unbinder {
  protected T target;

  public HaishunLiveFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.webLive = Utils.findRequiredViewAsType(source, R.id.web_live, "field 'webLive'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webLive = null;

    this.target = null;
  }
}
