/*
 * Builds CordovaWebViewActivity and WebViewActivity from intents under Robolectric and checks,
 * through the shadow WebView, which address each page loaded and which screen its actions start.
 * Cordova page actions arrive as JsEventMessage posts on the default EventBus. Code 11 closes the
 * page, and code 23 opens either the login screen or the warning settings page, depending on
 * QlMobileApp's isHqUserLogin. Plain pages are driven by calling openqlwebview on the JavaScript
 * interface registered as "android" and reading the activity it started.
 */
package com.obnonia.wealth.base;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.activity.QLHqLoginActivity;
import com.obnonia.wealth.hq.helper.WebUrlHelper;
import com.obnonia.wealth.main.JsEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: Cordova pages take app routes under the launch page and the page's actions;
 * plain pages load as given, and their android.openqlwebview opens the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaWebViewActivityTest {

    @Test
    public void appRouteOpensUnderTheLaunchPageAndQuitViewCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaWebViewActivity.class)
                .putExtra("title", "修改密码").putExtra("url", "#/changePwd").putExtra("isHideTitle", "1");
        CordovaWebViewActivity page = Robolectric.buildActivity(CordovaWebViewActivity.class, intent).setup().get();
        // Idling the main looper runs any load the page posted there before the loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) page.findViewById(R.id.cordovaWebView);
        // The route "#/changePwd" is appended to the local launch page index.html instead of being
        // loaded on its own.
        assertEquals("http://127.0.0.1:19180/index.html#/changePwd", shadowOf(web).getLastLoadedUrl());

        EventBus.getDefault().post(new JsEventMessage(11));
        // The page must already be finishing when post returns.
        assertTrue(page.isFinishing());
    }

    @Test
    public void warningActionAsksForLoginFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaWebViewActivity.class)
                .putExtra("url", "#/news").putExtra("isHideTitle", "0");
        CordovaWebViewActivity page = Robolectric.buildActivity(CordovaWebViewActivity.class, intent).setup().get();
        // The flag is set after setup and before each post, because the action reads it at the
        // time the message is handled.
        QlMobileApp.getInstance().isHqUserLogin = false;
        EventBus.getDefault().post(new JsEventMessage(23));
        assertEquals(QLHqLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        QlMobileApp.getInstance().isHqUserLogin = true;
        EventBus.getDefault().post(new JsEventMessage(23));
        // getNextStartedActivity takes each started intent off the queue, so this assertion sees
        // only the page opened by the second post.
        assertEquals("#/warning/setting", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        // The shared app flag is put back to false for the tests that follow.
        QlMobileApp.getInstance().isHqUserLogin = false;
    }

    /** The page's own bridge call, answered by the screen it runs in; returns the screen it opened. */
    private static Intent openFrom(Intent page, String path) {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // A plain page loads its "url" extra exactly as given.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        ((WebViewActivity) shadowOf(web).getJavascriptInterface("android")).openqlwebview(path);
        // Work the bridge call posted to the main looper has to run before the started activity
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void plainPageLoadsItsAddressAndOpensTheNextThroughTheBridge() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:19180/notice.html");
        Intent next = openFrom(page, "news/1.html");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The relative path is resolved against WebUrlHelper.BASE_URL. A page with no display_nav
        // opens the next one with "Yes".
        assertEquals(WebUrlHelper.BASE_URL + "news/1.html", next.getStringExtra("url"));
        assertEquals("Yes", next.getStringExtra("display_nav"));

        // The same intent is reused with display_nav and a title added; the next page carries that
        // title over.
        page.putExtra("display_nav", "No").putExtra("title", "公告");
        next = openFrom(page, "news/2.html");
        assertEquals(WebUrlHelper.BASE_URL + "news/2.html", next.getStringExtra("url"));
        assertEquals("公告", next.getStringExtra("title"));
    }
}
