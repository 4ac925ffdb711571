/*
 * Sets up the tab's WebView in initViews and forwards the fragment's pause and resume to it;
 * webMine is not assigned here but by its @BindView binding, which must have run before initViews.
 */
package com.obnonia.wealth.haishun;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * Lottery "mine" tab (FragmentFactory id 25): a web view on the page that prefs "mineurl" names
 * (default R.string.bocai_mine_url), as BoCaiPlayFragment does with "playurl".
 */
public class BoCaiMineFragment extends BaseFragment {
    @BindView(R.id.bocai_mine)
    WebView webMine;

    @Override
    protected int getLayoutId() {
        return R.layout.bocai_fragment_mine;
    }

    @Override
    protected void initViews() {
        WebSettings ws = webMine.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webMine.setWebViewClient(new WebViewClient());
        String url = QlMobileApp.getInstance().spUtils.getString("mineurl", getString(R.string.bocai_mine_url));
        // A null or empty url loads nothing, leaving the view blank.
        if (url != null && url.length() > 0) {
            webMine.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webMine.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webMine.onResume();
    }
}
