/*
 * Sets up the page's WebView once in initViews and forwards the fragment's pause and resume to it;
 * onPause and onResume therefore rely on initViews having assigned webHome.
 */
package com.obnonia.wealth.haishun;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Lottery home tab (FragmentFactory id 21): a web view on the page that prefs "homeurl" names
 * (default R.string.bocai_home_url), as BoCaiPlayFragment does with "playurl".
 */
public class BoCaiHomeFragment extends BaseFragment {
    WebView webHome;

    @Override
    protected int getLayoutId() {
        return R.layout.bocai_fragment_home;
    }

    @Override
    protected void initViews() {
        webHome = (WebView) rootView.findViewById(R.id.bocai_home);
        WebSettings ws = webHome.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webHome.setWebViewClient(new WebViewClient());
        String url = QlMobileApp.getInstance().spUtils.getString("homeurl", getString(R.string.bocai_home_url));
        // A null or empty url loads nothing, leaving the view blank.
        if (url != null && url.length() > 0) {
            webHome.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webHome.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webHome.onResume();
    }
}
