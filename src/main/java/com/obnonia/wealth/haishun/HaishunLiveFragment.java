/*
 * Shows a fixed live page in a WebView and pauses or resumes it with the fragment's visibility and
 * lifecycle. initViews starts the load and sets up JavaScript and storage, an SSL error dialog,
 * mixed content and back navigation. onHiddenChanged, onResume and onPause together keep the
 * WebView running only while the fragment is both resumed and shown.
 */
package com.obnonia.wealth.haishun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseFragment;

import obnonia.qlmobile.newdongfang.hk.R;

public class HaishunLiveFragment extends BaseFragment {
    @BindView(R.id.web_live)
    WebView webLive;

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_fragment_live;
    }

    @Override
    protected void initViews() {
        webLive.loadUrl("https://live.example");
        WebSettings ws = webLive.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        webLive.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // Both buttons and releasing back cancel the handler, so a page with a certificate
                // error is not shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("");
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();

                    }
                });
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,

                                         KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                builder.create().show();
            }
        });
        webLive.setWebChromeClient(new WebChromeClient());
        // setMixedContentMode exists only from API 21, so older devices keep the platform default.
        // ALWAYS_ALLOW lets an HTTPS page load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webLive.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back goes through the WebView history first; returning false on the first page
                // lets the activity handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && webLive.canGoBack()) {
                    webLive.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    // 隐藏时暂停页面，显示时恢复
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            webLive.onPause();
        } else {
            webLive.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused when the activity resumes; for example, hide and then
        // leave and return, and the WebView remains paused until onHiddenChanged(false).
        if (!isHidden()) {
            webLive.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses whether the fragment is shown or hidden.
        webLive.onPause();
    }
}
