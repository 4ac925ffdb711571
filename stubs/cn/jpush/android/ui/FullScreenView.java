// Stand-in for the JPush SDK's FullScreenView (cn.jpush.android.ui): the web view of a full-screen
// push page.
package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class FullScreenView extends FrameLayout {
    private WebView webView;

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initModule(Activity activity, cn.jpush.android.data.c_2 message) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean webviewCanGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void webviewGoBack() {
        webView.goBack();
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void destory() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
