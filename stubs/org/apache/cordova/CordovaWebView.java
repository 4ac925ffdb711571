// Stand-in for Apache Cordova Android's CordovaWebView: the members the app's hosts call.
package org.apache.cordova;

import java.util.List;

public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    void loadUrl(String url);

    void sendJavascript(String statement);

    PluginManager getPluginManager();

    void handleStart();

    void handleResume(boolean keepRunning);

    void handlePause(boolean keepRunning);

    void handleStop();

    void handleDestroy();

    void clearCache();

    void clearHistory();
}
