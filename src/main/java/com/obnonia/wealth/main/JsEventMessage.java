package com.obnonia.wealth.main;

import org.json.JSONArray;

/**
 * A request from a web page (Cordova MyPlugin) to the native screens: the action number and the
 * arguments the page passed.
 */
public class JsEventMessage {
    public int type;
    public JSONArray params;

    public JsEventMessage(int type) {
        this(type, null);
    }

    public JsEventMessage(int type, JSONArray params) {
        this.type = type;
        this.params = params;
    }

    public int getType() {
        return type;
    }

    public JSONArray getParams() {
        return params;
    }
}
