/*
 * Asks a remote hasNewNotify endpoint whether new notifications exist for the current trade
 * account. checkNewNotify fills the URL template with the account and the highest message number
 * already known, then sends a GET through the shared HTTP client. A non-empty reply is parsed with
 * Gson into a JiayinStreamBean for the callback. Failures are only logged, and the caller is not
 * told.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.tradenew.common.jsonbean.JiayinStreamBean;
import com.obnonia.wealth.tradenew.common.listener.JiayinStreamCallback;

public class NewNotifyLoader {

    private static final String TAG = "c";
    private static String hasNewNotifyUrl = "https://portfolio.example/portfolio/hasNewNotify?accountId=%s&maxMsgNo=%s";

    private QlMobileApp app = QlMobileApp.getInstance();
    private JiayinStreamCallback callback;

    public NewNotifyLoader(JiayinStreamCallback callback) {
        this.callback = callback;
    }

    public void checkNewNotify(long maxMsgNo) {
        // For example, maxMsgNo 42 fills the second placeholder with 42; the account is read from
        // app.newsAccountInfo at call time.
        String url = String.format(hasNewNotifyUrl, app.newsAccountInfo.info.account, maxMsgNo);

        HttpClientHolder.getClient().get(url, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "response=" + s);
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                JiayinStreamBean jiayinStreamBean = new Gson().fromJson(s, JiayinStreamBean.class);
                // The callback may be null; in that case the reply is parsed and then dropped.
                if (callback != null) {
                    callback.onJiayinStreamLoaded(jiayinStreamBean);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(TAG, "response=" + throwable.toString());
            }
        });
    }
}
