package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obnonia.wealth.base.CordovaWebViewActivity;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.fragment.SelfTab;
import com.obnonia.wealth.hq.login.LoginManager;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import replacement.server.Servers;

/**
 * The price-alert job's page, as the stock detail's alert button opens it, calling the app's plugin
 * through the page bridge (setting, reading and deleting alerts: MyPluginSessionTest): the names of
 * the listed alerts' stocks come from the quote server [145,36].
 */
@RunWith(RobolectricTestRunner.class)
public class StockEwHelperTest {
    private Servers servers;
    private WebView page;
    private Object bridge;
    private int calls;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login("13800000001", "123456");
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    /** The page calls MyPlugin.action(args) and waits for its answer, as cordova.js does. */
    private String call(String action, String args) throws Exception {
        final String id = "MyPlugin" + (++calls);
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, "MyPlugin", action, id, args);
        QuoteSession.waitFor(action, new QuoteSession.Check() {
            @Override
            public boolean done() {
                String js = shadowOf(page).getLastEvaluatedJavascript();
                return js != null && js.contains("\"" + id + "\"");
            }
        });
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    @Test
    public void alertPageOpenedFromAStockGetsTheNamesOfItsAlerts() throws Exception {
        Activity main = SelfTab.open().getActivity();
        Security stock = new Security("浦发银行", 1, "600000", 0);
        NavigationUtils.openUrlWithTitle(main, null, StockEwHelper.getInstance().buildSettingUrl(stock), true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CordovaWebViewActivity screen = QuoteSession.open(CordovaWebViewActivity.class, intent);
        page = (WebView) screen.findViewById(R.id.cordovaWebView);
        bridge = shadowOf(page).getJavascriptInterface("_cordovaNative");

        // the page lists the user's alerts by market and code and asks the app for their names [145,36]
        String names = call("getStockName", "[[{\"market\":1,\"marketType\":0,\"code\":\"600000\"},"
                + "{\"market\":2,\"marketType\":0,\"code\":\"000858\"}]]");
        assertTrue(names, names.contains("\"code\":\"600000\",\"name\":\"浦发银行\""));
        assertTrue(names, names.contains("\"code\":\"000858\",\"name\":\"五粮液\""));

        // a code the market lacks gets an empty quote [145,10]; the link and the user's login stay
        String none = call("getStockInfo", "[1,0,\"699999\"]");
        assertTrue(none, none.contains("\"price\":\"0\""));
        // 设置 for that code sends [150,20] with no name: refused in an ordinary reply, the login stays
        String refused = call("setStockEWInfo", "[\"{\\\"market\\\":1,\\\"marketType\\\":0,\\\"code\\\":\\\"699999\\\",\\\"upPrice\\\":\\\"12.00\\\"}\"]");
        assertTrue(refused, refused.contains("证券代码不能为空"));
        assertTrue("a refused alert keeps the login", LoginManager.getInstance().isUserLogin());
        String quote = call("getStockInfo", "[1,0,\"600000\"]");
        assertTrue(quote, quote.contains("\"price\":\"10.20\""));
        assertTrue("the user stays logged in", LoginManager.getInstance().isUserLogin());
    }
}
