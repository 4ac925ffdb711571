/*
 * Tests HaishunInvestFragment inside a Robolectric FragmentActivity. The first test checks the
 * page URL and calls the fragment's JsBridge handler by reflection to open a stock detail screen.
 * It then drives the page's WebViewClient through a login page and the home page, so that the User
 * cookie becomes stored login info. The second test checks that a removed fragment is no longer
 * registered on the default EventBus.
 */
package com.obnonia.wealth.haishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.hq.helper.MenuSelectionHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import obnonia.qlmobile.newdongfang.hk.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HaishunInvestFragmentTest {

    @Test
    public void pageOpensStockDetailThroughTheBridgeAndItsLoginCookieIsKept() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The cookie step reads and writes preferences through the app singleton's spUtils, so
        // spUtils is bound to this activity before the fragment is added.
        QlMobileApp.getInstance().spUtils = PrefsHelper.getInstance(activity);
        HaishunInvestFragment invest = new HaishunInvestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, invest).commitNow();
        BridgeWebView web = (BridgeWebView) invest.getView().findViewById(R.id.web_invest);
        assertEquals("http://invest.example/home.html", shadowOf(web).getLastLoadedUrl());

        // The page calls the app's handler as JsBridge does.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // send is not public, so it is looked up by its declared name and made accessible; the
        // third argument is passed as null.
        Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // shares.i of 0 picks sz000002, the first entry of sharesArr; its market tag is dropped,
        // which leaves code 000002 in the explore list.
        send.invoke(bridge, "jsCallAppOpenStockDetial", "{\"shares\":{\"i\":0},\"sharesArr\":[\"sz000002\"]}", null);
        // Runs whatever the bridge call queued on the main looper before the started activity and
        // the menu are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.obnonia.wealth.hq.activity.QLStockDetailActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("000002", MenuSelectionHolder.getInstance().getMenu().mExploreList.get(0).code);

        // After the site's login page, the User cookie's third '=' part is kept as the login info.
        String user = Base64.encodeToString("u=lee&p=lee&VIP&1".getBytes("utf-8"), Base64.NO_WRAP);
        CookieManager.getInstance().setCookie("http://invest.example/home.html", "User=" + user);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The login page finishes before the home page, which is the order this test relies on for
        // the cookie to be read and stored.
        client.onPageFinished(web, "http://invest.example/login.html");
        client.onPageFinished(web, "http://invest.example/home.html");
        assertEquals("lee&VIP&1", QlMobileApp.getInstance().spUtils.getString("HaiShunLoginInfo"));
        assertTrue(QlMobileApp.getInstance().isNewTradeLogin);
    }

    @Test
    public void removedPageNoLongerListensForLogins() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HaishunInvestFragment invest = new HaishunInvestFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, invest).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(invest).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(invest));
    }
}
