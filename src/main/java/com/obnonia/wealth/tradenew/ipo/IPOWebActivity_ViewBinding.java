/*
 * Binds the web view, the PDF view and the progress bar into an IPOWebActivity. It also sets a
 * listener on the back view so that a single click calls both onClick and ClickBack on the target.
 * unbind clears those fields and the listener, and throws if it is called a second time.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.obnonia.wealth.R;

public class IPOWebActivity_ViewBinding<T extends IPOWebActivity> implements Unbinder {
  protected T target;

  private View backView;

  public IPOWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mPdfview = Utils.findRequiredViewAsType(source, R.id.pdfview, "field 'mPdfview'", PDFView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    View view;
    // The back view needs only a listener, so it is looked up without a cast and is not stored in
    // a field of the target.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick' and method 'ClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClick runs before ClickBack, and both of them call finish.
        target.onClick(v);
        target.ClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mWebView = null;
    target.mPdfview = null;
    target.mProgressBar = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
