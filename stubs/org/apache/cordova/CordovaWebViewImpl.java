// Stand-in for Apache Cordova Android's CordovaWebViewImpl: hosts pages in its engine's web view,
// keeps the plugins named in config.xml, and passes the activity lifecycle on to the web view.
package org.apache.cordova;

import android.view.View;

import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    private final CordovaWebViewEngine engine;
    private PluginManager pluginManager;
    private CordovaInterface cordova;
    private CordovaPreferences preferences;

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        this.preferences = preferences;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
    }

    public CordovaPreferences getPreferences() {
        return preferences;
    }

    public View getView() {
        return engine.getView();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    @Override
    public void sendJavascript(String statement) {
        engine.evaluateJavascript(statement);
    }

    /**
     * Plugins hear no lifecycle calls here; Cordova passes start, stop, pause, resume and destroy
     * on to them and fires pause and resume in the page.
     */
    @Override
    public void handleStart() {
    }

    @Override
    public void handleResume(boolean keepRunning) {
        engine.setPaused(false);
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (!keepRunning) {
            engine.setPaused(true);
        }
    }

    @Override
    public void handleStop() {
    }

    @Override
    public void handleDestroy() {
        engine.destroy();
    }

    @Override
    public void clearCache() {
        engine.clearCache();
    }

    @Override
    public void clearHistory() {
        engine.clearHistory();
    }
}
