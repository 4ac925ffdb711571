// Stand-in for Apache Cordova Android's PluginManager: makes each config.xml plugin on first use
// and routes the page's exec(service, action, callbackId, args) to its execute().
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, PluginEntry> entries = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova, List<PluginEntry> pluginEntries) {
        this.webView = webView;
        this.cordova = cordova;
        if (pluginEntries != null) {
            for (PluginEntry entry : pluginEntries) {
                entries.put(entry.service, entry);
            }
        }
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        // The onload flag is never read, so every plugin is made on first use; Cordova makes
        // onload plugins at startup.
        if (plugin == null) {
            PluginEntry entry = entries.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + entry.pluginClass + " can't be made", e);
            }
            plugin.initialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            // Here all three failures answer status 9 with text; Cordova sends a status of its own
            // for each.
            callbackContext.error("Class not found: " + service);
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs == null || rawArgs.isEmpty() ? "[]" : rawArgs), callbackContext)) {
                callbackContext.error("Invalid action: " + action);
            }
        } catch (JSONException e) {
            callbackContext.error("JSON error: " + e.getMessage());
        }
    }
}
