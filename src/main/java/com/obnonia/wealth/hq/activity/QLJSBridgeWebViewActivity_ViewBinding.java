/*
 * Binds QLJSBridgeWebViewActivity's title bar, web view, back icon and title text into its fields,
 * and routes debounced back-icon clicks to ClickBack(). unbind() nulls the four fields and
 * detaches that one listener. A second unbind() call throws IllegalStateException.
 */
package com.obnonia.wealth.hq.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.obnonia.wealth.R;

public class QLJSBridgeWebViewActivity_ViewBinding<T extends QLJSBridgeWebViewActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  public QLJSBridgeWebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    // The view with this id must be a BridgeWebView, or the lookup throws IllegalStateException
    // naming mWebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", BridgeWebView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'ClickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlTitle = null;
    target.mWebView = null;
    target.ivBack = null;
    target.tvTitle = null;

    // viewIvBack holds the same view as the ivBack field, which is already null by this step, so
    // the saved reference is what lets the listener be removed.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
