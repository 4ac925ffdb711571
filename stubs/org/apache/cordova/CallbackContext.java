// Stand-in for Apache Cordova Android's CallbackContext: one exec call's answer, sent back to the
// page as cordova.callbackFromNative(callbackId, ok, status, [message], keepCallback).
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private static final int STATUS_OK = 1;
    private static final int STATUS_ERROR = 9;
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void success(String message) {
        send(true, STATUS_OK, JSONObject.quote(message));
    }

    public void success(JSONObject message) {
        send(true, STATUS_OK, String.valueOf(message));
    }

    public void success(JSONArray message) {
        send(true, STATUS_OK, String.valueOf(message));
    }

    public void error(String message) {
        send(false, STATUS_ERROR, JSONObject.quote(message));
    }

    private void send(boolean ok, int status, String jsonMessage) {
        // A second answer is dropped without a word here; Cordova drops it too but logs a warning.
        if (finished) {
            return;
        }
        finished = true;
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + ","
                + status + ",[" + jsonMessage + "],false);");
    }

    @Override
    public String toString() {
        return "CallbackContext(" + callbackId + ")";
    }
}
