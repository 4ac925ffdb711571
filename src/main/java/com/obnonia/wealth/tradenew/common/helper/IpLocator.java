/*
 * Requests a response from a public web service, extracts its "cip" field into the static cityIp
 * and then calls the caller's callback. The callback carries no data, so callers read cityIp once
 * onComplete runs.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.text.TextUtils;

import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class IpLocator {

    /**
     * Null until the first request finishes; empty after a failure or a response that does not
     * parse.
     */
    public static String cityIp;

    public interface Callback {
        void onComplete();
    }

    public static void fetchCityIp(final Callback callback) {
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                cityIp = parseIp(response);
                callback.onComplete();
            }

            @Override
            public void onFailure(Throwable error) {
                cityIp = "";
                callback.onComplete();
            }
        };
        HttpClientHolder.getClient().get("http://pv.sohu.com/cityjson", httpCallback);
    }

    private static String parseIp(String jsonp) {
        // Parses the JSON after '=' and returns its "cip" field
        if (!TextUtils.isEmpty(jsonp)) {
            // Only the text between the first and second '=' is parsed, so an '=' inside the JSON
            // would cut it short.
            String[] pair = jsonp.split("=");
            if (pair != null && pair.length > 1) {
                try {
                    JSONObject json = new JSONObject(pair[1]);
                    return json.getString("cip");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
