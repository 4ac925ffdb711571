/*
 * Binds WebViewActivity's title bar, back button, title text and WebView from source into the
 * activity's fields. If a view is missing or of another type, the lookup fails with an error
 * naming the field. The back view gets a debounced listener that calls ClickBack. unbind() nulls
 * those fields, removes the listener and clears the target; calling it again throws
 * IllegalStateException.
 */
package com.obnonia.wealth.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind() can remove the click listener from the same back view.
   */
  private View ivBackView;

  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);

    View viewBack = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'ClickBack'");
    target.ivBack = Utils.castView(viewBack, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = viewBack;
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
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

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
