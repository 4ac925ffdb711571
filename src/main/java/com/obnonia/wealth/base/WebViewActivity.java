/*
 * Shows a URL from the launching Intent in a WebView with JavaScript and DOM storage turned on,
 * plus a title bar set up from the "display_nav" and "title" extras. When display_nav is "Yes" or
 * absent, the bar shows the page's own title; otherwise it shows the given title or is hidden.
 * Pages get an "android" JavaScript object whose openqlwebview call opens BASE_URL plus a path in
 * a new screen that keeps the same title mode. onDestroy detaches the WebView and tears it down.
 */
package com.obnonia.wealth.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.helper.WebUrlHelper;

import obnonia.qlmobile.newdongfang.hk.R;

public class WebViewActivity extends BaseActivity {

  @BindView(R.id.rl_title)
  RelativeLayout rlTitle;

  @BindView(R.id.iv_back)
  ImageView ivBack;

  @BindView(R.id.tv_title)
  TextView tvTitle;

  @BindView(R.id.webview)
  WebView mWebView;
  /**
   * Set only when a non-empty title extra is used; openqlwebview checks it before displayNav.
   */
  String title = "";
  /**
   * Holds "Yes" only in page-title mode and stays empty otherwise.
   */
  String displayNav="";

  @Override
  protected int getLayoutId() {
    return R.layout.ql_activity_webview;
  }

  @Override
  protected void initViews() {

    if (getIntent() == null) {
      return;
    }
    String display_nav = getIntent().getStringExtra("display_nav");
    // A missing extra counts as "Yes", so page-title mode is the default.
    if(display_nav == null){
      display_nav = "Yes";
    }

    if (!TextUtils.isEmpty(display_nav) && display_nav.equals("Yes")) {
      displayNav = display_nav;
      ivBack.setVisibility(View.VISIBLE);
      tvTitle.setText(" ");
    } else {
      String titleStr = getIntent().getStringExtra("title");
      if (TextUtils.isEmpty(titleStr)) {
        rlTitle.setVisibility(View.GONE);
      } else {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(titleStr);
        title = titleStr;
      }
    }

    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);

    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }


      // Each dialog button and the back key call handler.cancel(), so on those paths the page with
      // the certificate error is not loaded.
      @Override
      public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                     SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
        builder.setMessage("ssl证书验证失败");
        builder.setPositiveButton("继续",
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
              }
            });
        builder.setNegativeButton("取消",
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
              }
            });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

          @Override
          public boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
            // Acts only on key release so one back press cancels once. Returning true consumes the
            // key, which is why the dialog is dismissed here by hand.
            if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
              handler.cancel();
              dialog.dismiss();
              return true;
            }
            return false;
          }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });

    // TEXT_AUTOSIZING exists only from API 19, so older versions use NORMAL.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    } else {
      mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setBuiltInZoomControls(true);
    settings.setSupportZoom(true);


    String url = getIntent().getStringExtra("url");
    mWebView.loadUrl(url);
    // Exposes this activity to page scripts as window.android; only the methods marked
    // @JavascriptInterface can be called from the page.
    mWebView.addJavascriptInterface(this, "android");

    // Only in page-title mode does the title bar follow the title the page reports.
    if (display_nav.equals("Yes")) {
      WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
          super.onReceivedTitle(view, title);
          tvTitle.setText(title);
        }
      };
      mWebView.setWebChromeClient(mChromeClient);
    }
  }

  @JavascriptInterface
  public void openqlwebview(final String jsonstr) {
    // Bridge calls arrive off the UI thread, so the navigation is posted to it. The new page keeps
    // this screen's mode: a fixed title wins, then page-title mode, else a blank title. For
    // jsonstr "a.html" the URL is BASE_URL + "a.html".
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (title != null && title.length() > 0) {
          NavigationUtils.openUrlWithTitle(context, title, WebUrlHelper.BASE_URL + jsonstr, false);
        } else if(!TextUtils.isEmpty(displayNav)&&displayNav.equals("Yes")){
          NavigationUtils.openWebViewWithNav(context, "Yes", WebUrlHelper.BASE_URL + jsonstr);
        } else {
          NavigationUtils.openUrlWithTitle(context, " ", WebUrlHelper.BASE_URL + jsonstr, false);
        }
      }
    });
  }

  @JavascriptInterface
  public void openqlstockdetails(final String code, final String name, final String marketid, final String cssrc) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @JavascriptInterface
  public void changeqlstockdetails(final String code, final String name, final String marketid, final String cssrc) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @OnClick(R.id.iv_back)
  public void ClickBack() {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (mWebView != null) {
      // The WebView is removed from its parent before it is stopped, blanked and destroyed. Any
      // error thrown by destroy() is swallowed so the activity's teardown still completes.
      ViewParent parent = mWebView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(mWebView);
      }

      mWebView.stopLoading();
      mWebView.getSettings().setJavaScriptEnabled(false);
      mWebView.clearHistory();
      mWebView.loadUrl("about:blank");
      mWebView.removeAllViews();

      try {
        mWebView.destroy();
      } catch (Throwable ex) {

      }
    }
  }
}
