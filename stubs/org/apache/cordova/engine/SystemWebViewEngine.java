// Stand-in for Apache Cordova Android's engine.SystemWebViewEngine: drives a SystemWebView, turns
// on JavaScript and exposes the exec bridge to the page as window._cordovaNative.exec(service,
// action, callbackId, argsJson), which goes to the PluginManager on the main thread.
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

public class SystemWebViewEngine implements CordovaWebViewEngine {
    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.pluginManager = pluginManager;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new SystemWebChromeClient(this));
        webView.addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
    }

    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(final String statement) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(statement, null);
            }
        });
    }

    @Override
    public void setPaused(boolean paused) {
        // Pausing here only pauses the view. Cordova's engine also pauses the WebView's timers,
        // and resumes them on resume.
        if (paused) {
            webView.onPause();
        } else {
            webView.onResume();
        }
    }

    @Override
    public void clearCache() {
        webView.clearCache(true);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    private class ExposedJsApi {
        /**
         * Cordova's own bridge takes a bridge secret as the first argument of exec, checks it, and
         * runs the plugin call on the JavaScript bridge thread. This one takes no secret and posts
         * the call to the main thread.
         */
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String arguments) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pluginManager.exec(service, action, callbackId, arguments);
                }
            });
        }
    }
}
