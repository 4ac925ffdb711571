// Stand-in for Apache Cordova Android's CordovaWebViewEngine: the web view that a CordovaWebView
// drives.
package org.apache.cordova;

import android.view.View;

public interface CordovaWebViewEngine {
    void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

    View getView();

    void loadUrl(String url);

    void evaluateJavascript(String statement);

    void setPaused(boolean paused);

    void clearCache();

    void clearHistory();

    void destroy();
}
