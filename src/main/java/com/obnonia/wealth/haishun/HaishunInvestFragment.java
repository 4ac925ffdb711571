/*
 * Hosts an investing site in a BridgeWebView and links its login and stock pages to the app.
 * initViews registers with EventBus, loads the home page and installs InvestWebViewClient. After
 * each page finishes, that client checks the cookies to detect a login completed on the site's
 * login page, and then posts Offset(1). A bridge handler passes stock data from the page to
 * HaiShunShareParser. Offset events 2 and 3 reload the home page, and the EventBus registration is
 * undone in onDestroyView.
 */
package com.obnonia.wealth.haishun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.haishun.helper.HaiShunShareParser;
import com.obnonia.wealth.haishun.helper.HaiShunLoginHelper;
import com.obnonia.wealth.haishun.model.Offset;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import obnonia.qlmobile.newdongfang.hk.R;

public class HaishunInvestFragment extends BaseFragment {
    @BindView(R.id.web_invest)
    BridgeWebView webInvest;

    /**
     * URL of the previously finished page; it starts empty, so the very first page can never count
     * as a login.
     */
    private String lastUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_fragment_invest;
    }

    @Override
    protected void initViews() {
        // The guard prevents a second registration when initViews runs again, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WebSettings ws = webInvest.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        webInvest.setWebChromeClient(new WebChromeClient());
        webInvest.loadUrl("http://invest.example/home.html");
        webInvest.setWebViewClient(new InvestWebViewClient(webInvest));
        webInvest.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webInvest.canGoBack()) {
                    webInvest.goBack();
                    return true;
                }
                return false;
            }
        });
        // The handler name must match the page's call exactly as spelled. Empty data is ignored,
        // and any other data goes to parseShares with the fragment's context. The CallBackFunction
        // is never called, so the page gets no reply.
        webInvest.registerHandler("jsCallAppOpenStockDetial", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                Log.d("HaishunInvestFragment", "data=" + data);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                HaiShunShareParser.parseShares(context, data);
            }
        });
    }

    /**
     * MAIN delivers the event on the UI thread, where loadUrl must run. Offset 2 comes from
     * HaishunLoginFragment after a login; 0 and 1 are ignored, so this fragment's own Offset(1)
     * does not trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Offset offset) {
        if (offset.value == 2 || offset.value == 3) {
            webInvest.loadUrl("http://invest.example/home.html");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, so a recreated view registers exactly once
        // again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private class InvestWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {
        public InvestWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String rawUrl) {
            CookieManager cookieManager = CookieManager.getInstance();
            // getCookie returns null when there are no cookies, and isEmpty covers that; contains
            // is a substring match, so any cookie text with "User" in it passes.
            String cookieStr = cookieManager.getCookie(rawUrl);
            if (!TextUtils.isEmpty(cookieStr) && cookieStr.contains("User")) {
                // Only a page finished right after the login page counts: login.html followed by
                // home.html with a User cookie posts the event, but reloading home.html afterwards
                // does not, because lastUrl is then home.html.
                if (!TextUtils.isEmpty(lastUrl) && lastUrl.equals("http://invest.example/login.html")) {
                    HaiShunLoginHelper.parseCookieHeader(cookieStr);
                    EventBus.getDefault().post(new Offset(1));
                }
            }
            // Updated after the check, so the check always sees the page before this one.
            lastUrl = rawUrl;
            // super runs last, so BridgeWebViewClient still does its own page-finished handling.
            super.onPageFinished(webView, rawUrl);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Every dialog choice, and releasing back, cancels the handler, so the page with the
            // certificate error is not loaded.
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
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
    }
}
