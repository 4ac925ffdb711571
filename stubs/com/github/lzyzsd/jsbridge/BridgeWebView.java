// Stand-in for JsBridge's BridgeWebView: a WebView with named handlers on both sides. The page
// calls a Java handler with window.WebViewJavascriptBridgeNative.send(handlerName, data,
// callbackId); the handler's answer comes back as
// WebViewJavascriptBridge._handleResponse(callbackId, data). callHandler() calls a page handler
// with WebViewJavascriptBridge._handleMessageFromNative(handlerName, data) and passes its result on.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Unlike JsBridge's own client, this BridgeWebViewClient injects no bridge script when a
        // page finishes loading, so the page itself must define WebViewJavascriptBridge.
        setWebViewClient(new BridgeWebViewClient(this));
        addJavascriptInterface(new NativeApi(), "WebViewJavascriptBridgeNative");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        // The callback gets evaluateJavascript's JSON-encoded value of this call, not what the
        // page handler later passes to its response callback as in JsBridge.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callBack != null) {
                    callBack.onCallBack(value);
                }
            }
        });
    }

    private class NativeApi {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId != null) {
                                evaluateJavascript("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                                        + "," + JSONObject.quote(answer) + ")", null);
                            }
                        }
                    });
                }
            });
        }
    }
}
