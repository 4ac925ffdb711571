package com.obnonia.wealth.hq.bean.jsonbean;

import com.google.gson.JsonArray;

/**
 * What a push message opens: type 0/1 a url, 2 a plugin called with params.
 */
public class PushMsgAction {
    public int type;
    public String url;
    public String plugin;
    public JsonArray params;
}
