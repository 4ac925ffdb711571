// Stand-in for Apache Cordova Android's engine.SystemWebChromeClient: the chrome client of a
// SystemWebViewEngine's web view (the app subclasses it for page titles).
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
