/*
 * Loads the address passed in the URL extra into an embedded WebView and watches page loads for a
 * completed login. When a page finishes right after the login page and its cookie holds a User
 * entry, the cookie goes to HaiShunLoginHelper and the view reloads the original address. An
 * Offset event then tells HaishunMineFragment to switch to the personal centre. SSL errors raise a
 * dialog in which every exit cancels the load.
 */
package com.obnonia.wealth.haishun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.haishun.helper.HaiShunLoginHelper;
import com.obnonia.wealth.haishun.model.Offset;

import org.greenrobot.eventbus.EventBus;

public class HaishunWebActivity extends BaseActivity {
    @BindView(2131494221)
    WebView webCheck;
    private String url;
    /**
     * Address of the previously finished page; it starts empty, so the first finished page can
     * never count as a return from login.
     */
    private String lastPageUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_activity_riskcheck;
    }

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("URL");
        // An absent or empty extra stops setup here, leaving the WebView without settings or
        // clients.
        if (TextUtils.isEmpty(url)) {
            showToast("链接为空！！");
            return;
        }
        webCheck.loadUrl(url);
        WebSettings settings = webCheck.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        //框架中提供的设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webCheck.setWebChromeClient(new WebChromeClient());
        webCheck.setWebViewClient(new WebPageClient());
    }

    private class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            //页面加载完毕，在这儿去cookie
            String cookie = CookieManager.getInstance().getCookie(url);
            // Both checks are needed. The cookie shows that the user is signed in, and lastPageUrl
            // proves this page came straight after the login page, so an ordinary load with an
            // existing cookie does not start another login round.
            if (!TextUtils.isEmpty(cookie) && cookie.contains("User") && !TextUtils.isEmpty(lastPageUrl) && lastPageUrl.equals("http://app.advisory.example/login.html")) {
                HaiShunLoginHelper.parseCookieHeader(cookie);
                // lastPageUrl is updated before the reload, so the reload's own finish no longer
                // follows the login page and takes the plain path instead of looping.
                lastPageUrl = url;
                view.loadUrl(HaishunWebActivity.this.url);
                EventBus.getDefault().post(new Offset(3));
                return;
            }
            lastPageUrl = url;
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HaishunWebActivity.this);
            builder.setMessage("ssl证书验证失败");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消
                    handler.cancel();
                }
            });
            // Releasing the back key cancels and dismisses the dialog; the key-down and any other
            // keys are returned unhandled.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean b = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            handler.cancel();
                            dialog.dismiss();
                            b = true;
                        }
                    }
                    return b;
                }
            });
            builder.create().show();
        }
    }
}
