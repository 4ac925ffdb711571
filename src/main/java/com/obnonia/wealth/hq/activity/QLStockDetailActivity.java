/*
 * Sets up the security detail screen as a QLTrendKLineActivity with plate mode off. It also
 * handles JsEventMessage events on the main thread: a type 16 message carrying a URL and a title
 * opens a web page. Other message types are only logged.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;

import com.obnonia.wealth.base.CordovaWebViewActivity;
import com.obnonia.wealth.base.WebViewActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.main.JsEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class QLStockDetailActivity extends QLTrendKLineActivity {
    private static final String TAG = QLStockDetailActivity.class.getSimpleName();

    @Override
    protected boolean isPlateMode() {
        // Returning false selects the non-plate behaviour of the parent screen.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsEventMessage message) {
        int messageType = message.getType();
        DebugLog.logInfoWithTag(TAG, "type:" + messageType);
        if (messageType == 16) {
            // params: [url, title]
            JSONArray array = message.getParams();
            // Messages with fewer than two parameters are ignored.
            if (array.length() >= 2) {
                try {
                    String url = (String) array.get(0);
                    String title = (String) array.get(1);
                    Intent intent;
                    if (url.indexOf("http:") == -1) {
                        intent = new Intent(this, CordovaWebViewActivity.class);
                    } else {
                        intent = new Intent(this, WebViewActivity.class);
                    }
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    DebugLog.logInfoWithTag(TAG, "url-->" + url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
