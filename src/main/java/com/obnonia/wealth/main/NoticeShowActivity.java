/*
 * Shows a web page as a full-screen activity with a fixed notice title. It enables JavaScript on
 * the view and loads the URL passed in the "show_url" intent extra. The back icon finishes the
 * activity.
 */
package com.obnonia.wealth.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import obnonia.qlmobile.newdongfang.hk.R;

/** Shows a login notice that is a web page (extra "show_url"); back closes it. */
public class NoticeShowActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_webview);
        ((TextView) findViewById(R.id.tv_title)).setText("公告");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("show_url");
        // Without the extra, the view stays blank and the activity does not fail.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
