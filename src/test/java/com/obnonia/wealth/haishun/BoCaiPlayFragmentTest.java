/*
 * Adds the lottery fragments to a bare FragmentActivity under Robolectric and inspects their
 * WebViews through shadows: which address each one loads, and that the replacement HTTP server
 * serves a page at that path. The play test also drives the page's "android" JavaScript interface
 * and its WebViewClient. thirdLogin goes to the listener registered on Router, and the result
 * reaches the page's wx() only while the started page is on the local server. Payment URLs are
 * intercepted: Alipay's loads with a Referer header, and WeChat's starts an intent. Each test sets
 * QlMobileApp's spUtils from the activity before it creates any fragment.
 */
package com.obnonia.wealth.haishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendarel.IBocaiThirdLoginCallBack;
import com.fendarel.IThirdCallBack;
import com.fendarel.Router;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.http.HttpReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoCaiPlayFragmentTest {

    @Test
    public void playPageTalksToTheAppAndItsH5PaymentsStayUnpaid() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The fragments read prefs such as homeurl through the app's spUtils, so it has to be set
        // before they are added.
        QlMobileApp.getInstance().spUtils = PrefsHelper.getInstance(activity);
        BoCaiPlayFragment play = new BoCaiPlayFragment();
        // commitNow runs the transaction at once, so getView() is already non-null on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, play).commitNow();
        WebView web = (WebView) play.getView().findViewById(R.id.bocai_play);
        assertEquals("no pref: the replacement HTTP server's page", "http://127.0.0.1:19180/bocai/play.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(served(shadowOf(web).getLastLoadedUrl()).contains("<h1>play</h1>"));

        // JS object "android": isApp, and thirdLogin through the host's callback back to the page's wx().
        BoCaiPlayFragment js = (BoCaiPlayFragment) shadowOf(web).getJavascriptInterface("android");
        assertEquals(1, js.isApp());
        Router.getInstance().addBocaiLoginListener(new IBocaiThirdLoginCallBack() {
            @Override
            public void onLogin(Context context, int startSign, IThirdCallBack callBack) {
                // The listener answers with JSON built from startSign, so thirdLogin(2) should
                // hand {"openId":"w2"} to the page.
                callBack.onSuccess("{\"openId\":\"w" + startSign + "\"}");
            }
        });
        // Reporting a local page as started is what allows the login result to reach it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:19180/bocai/play.html", null);
        js.thirdLogin(2);
        // The JSON is escaped into a JavaScript string literal and passed to wx() with a
        // javascript: URL.
        assertEquals("javascript:wx(\"{\\\"openId\\\":\\\"w2\\\"}\")", shadowOf(web).getLastLoadedUrl());
        // a page of another site that the WebView has gone on to gets no login
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://news.example/a.html", null);
        js.thirdLogin(3);
        // After a page of another site has started, thirdLogin(3) loads nothing, so the last URL
        // is still the w2 call.
        assertEquals("javascript:wx(\"{\\\"openId\\\":\\\"w2\\\"}\")", shadowOf(web).getLastLoadedUrl());

        // Alipay H5 pay: the stand-in takes no payment, so the page itself loads with its Referer.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true takes the navigation away from the WebView; the fragment then loads the
        // Alipay URL itself with the Referer header.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5pay.htm?order=1"));
        assertEquals("https://mclient.alipay.com/h5pay.htm?order=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://referer.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // WeChat H5 pay goes to the WeChat app.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        // WeChat's URL leaves the WebView and becomes the data of the next started activity.
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepayid=1", wx.getDataString());
    }

    @Test
    public void lotteryHomeAndMineTabsShowThePagesTheirPrefsNameOrTheServersPages() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        QlMobileApp.getInstance().spUtils = PrefsHelper.getInstance(activity);
        // With homeurl set before the fragments are created, the home tab loads that URL exactly,
        // query string included.
        QlMobileApp.getInstance().spUtils.putString("homeurl", "http://127.0.0.1:19180/bocai/home.html?a=1");
        BoCaiHomeFragment home = new BoCaiHomeFragment();
        BoCaiMineFragment mine = new BoCaiMineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home)
                .add(android.R.id.content, mine).commitNow();
        assertEquals("http://127.0.0.1:19180/bocai/home.html?a=1",
                shadowOf((WebView) home.getView().findViewById(R.id.bocai_home)).getLastLoadedUrl());
        // Mine has no pref, so it falls back to the local server's default page.
        String mineUrl = shadowOf((WebView) mine.getView().findViewById(R.id.bocai_mine)).getLastLoadedUrl();
        assertEquals("no pref: the replacement HTTP server's page", "http://127.0.0.1:19180/bocai/mine.html", mineUrl);
        assertTrue(served(mineUrl).contains("<h1>mine</h1>"));
    }

    /** The page at url's path as the replacement HTTP server (on a free port) serves it. */
    private static String served(String url) throws Exception {
        // Each call starts its own server on a free port and stops it in finally.
        HttpReplacementServer http = new HttpReplacementServer().start(0);
        // Only the path of url is kept; host and port are replaced with those of the live server,
        // since the port in url may not be the one it took.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + http.port() + new java.net.URL(url).getPath()).openStream()) {
            // The "\\A" delimiter makes the scanner return the whole response body as a single
            // token.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            http.stop();
        }
    }
}
