/*
 * Shows a configurable web page in a WebView and connects it to native login, sharing and payment.
 * initViews loads the URL saved under "playurl", falling back to a string resource, or shows the
 * hint text when that URL is empty. It then configures the WebView and exposes this fragment to
 * page scripts as "android". PlayWebViewClient records each started page's URL in pageUrl, and the
 * script-callable thirdLogin and thirdShare check its host against the host of url before doing
 * anything. Results go back to the page by loading a javascript: URL, and to other screens as
 * EventBus events.
 */
package com.obnonia.wealth.haishun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.haishun.model.Offset;
import com.obnonia.wealth.haishun.model.PageIndex;
import com.fendarel.IBocaiThirdLoginCallBack;
import com.fendarel.IThirdCallBack;
import com.fendarel.Router;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.newdongfang.hk.R;

public class BoCaiPlayFragment extends BaseFragment {
    @BindView(R.id.bocai_play)
    WebView webPlay;
    @BindView(R.id.hint)
    TextView tvHint;

    /**
     * URL last read by loadPlayUrl; isPlayPage compares page hosts against it, so it must be set
     * before any page script can call in.
     */
    private String url;
    // 当前页面的地址（在onPageStarted里记下，JS调用在别的线程读它）
    private volatile String pageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.bocai_fragment_play;
    }

    @Override
    protected void initViews() {
        // loadPlayUrl sets url synchronously here, before the JavaScript interface below is added.
        loadPlayUrl();
        WebSettings ws = webPlay.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        webPlay.setWebChromeClient(new WebChromeClient());
        webPlay.setWebViewClient(new PlayWebViewClient());
        // Exposes the public @JavascriptInterface methods to page scripts as window.android; the
        // WebView calls them on its own background thread, not the UI thread.
        webPlay.addJavascriptInterface(this, "android");
        webPlay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back walks the WebView history first; on the first page it returns false so the
                // host handles back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && webPlay.canGoBack()) {
                    webPlay.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void loadPlayUrl() {
        // A saved empty value is not replaced by the resource default, so it still leads to the
        // hint branch.
        url = QlMobileApp.getInstance().spUtils.getString("playurl", getString(R.string.bocai_play_url));
        if (!TextUtils.isEmpty(url)) {
            webPlay.setVisibility(View.VISIBLE);
            webPlay.loadUrl(url);
            tvHint.setVisibility(View.GONE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
            webPlay.setVisibility(View.GONE);
        }
    }

    // 显示时重新加载并恢复页面，隐藏时暂停
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Calling loadPlayUrl on each show picks up a changed "playurl" setting and restarts the
        // page load every time the fragment is unhidden.
        if (!hidden) {
            loadPlayUrl();
            webPlay.onResume();
        } else {
            webPlay.onPause();
        }
    }

    // 恢复时刷新页面
    @Override
    public void onResume() {
        super.onResume();
        webPlay.onResume();
        // The current page is reloaded on every resume, not just resumed.
        webPlay.reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        webPlay.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webPlay != null) {
            webPlay.destroy();
        }
    }

    @JavascriptInterface
    public void isFullScreen(int index) {
        // Forwards the page's index to EventBus subscribers as a PageIndex event; it is posted
        // from the JavaScript thread, so default-mode subscribers receive it on that thread.
        EventBus.getDefault().post(new PageIndex(index));
    }

    // 只有与playurl同一主机的页面能调用登录和分享
    private boolean isPlayPage() {
        return pageUrl != null && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost());
    }

    @JavascriptInterface
    public void thirdLogin(int typeIndex) {
        if (!isPlayPage()) {
            return;
        }
        // The login callback comes from Router; when none is registered the call does nothing.
        IBocaiThirdLoginCallBack loginCallBack = Router.getInstance().getBocaiLoginCallBack();
        if (loginCallBack != null) {
            loginCallBack.onLogin(context, typeIndex, new IThirdCallBack() {
                // JSONObject.quote turns loginInfo into one JS string literal, escaping quotes and
                // backslashes, so ab"c is passed to wx as "ab\"c".
                @Override
                public void onSuccess(String loginInfo) {
                    //将loginInfo传给页面的wx函数
                    webPlay.loadUrl("javascript:wx(" + JSONObject.quote(loginInfo) + ")");

                    // HaishunInvestFragment reloads only for Offset values 2 and 3, so it ignores
                    // this 0.
                    EventBus.getDefault().post(new Offset(0));
                }

                @Override
                public void onFailed(String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @JavascriptInterface
    public void thirdShare(int platform, String title, String content, String url) {
        if (!isPlayPage()) {
            return;
        }
        // The shared image is always the bundled haishun_flogo drawable, decoded again on each
        // call; the url parameter here is the share link and hides the field, while isPlayPage
        // still reads the field.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.haishun_flogo);
        Router.getInstance().getThirdShareCallBack().onShare(context, platform, title, content, url, bitmap);
    }

    @JavascriptInterface
    public int isApp() {
        // Always returns 1, so page scripts can tell they are running inside the app.
        return 1;
    }

    private class PlayWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Stored before the page loads, so script calls from that page are checked against its
            // own host.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //判断是否为微信支付的链接
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
                // WeChat pay links are handed to whichever app handles ACTION_VIEW; if none does,
                // startActivity throws and the link is dropped, and the WebView never loads it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    return true;
                }
                return true;
            } else {
                //请求头带上Referer
                Map<String, String> header = new HashMap<>();
                // Every http(s) link that the WebView loads itself is sent with this Referer
                // header.
                header.put("Referer", "http://referer.example");
                //只处理http(s)链接
                if (url.startsWith("http") || url.startsWith("https")) {
                    //先交给支付宝SDK处理
                    com.alipay.sdk.app.PayTask alipayPayTask = new com.alipay.sdk.app.PayTask(getActivity());
                    // payInterceptorWithUrl returns true when the Alipay SDK takes the URL as a
                    // payment page; only when it returns false does the WebView load the URL with
                    // the header. The return URL is loaded through runOnUiThread because WebView
                    // calls must run on the UI thread.
                    if (!alipayPayTask.payInterceptorWithUrl(url, true, new com.alipay.sdk.app.H5PayCallback() {
                        @Override
                        public void onPayResult(com.alipay.sdk.util.H5PayResultModel aResult) {
                            String returnUrl = aResult.getReturnUrl();
                            if (!TextUtils.isEmpty(returnUrl))
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //加载支付返回的url
                                        view.loadUrl(returnUrl);
                                    }
                                });
                        }
                    })) {
                        //调用失败，直接用webview加载
                        view.loadUrl(url, header);
                    }
                    // Returning true stops the WebView's own navigation; pages open only through
                    // the explicit loadUrl calls above.
                    return true;
                } else {
                    // Links with any other scheme, apart from the WeChat pay ones, are not loaded
                    // at all.
                    return true;
                }
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Both dialog buttons and the back key cancel the handler, so a page with a
            // certificate error is never shown.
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
                    // Checking ACTION_UP makes one back press cancel once, not on both key down
                    // and key up.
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
