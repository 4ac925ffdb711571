package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertEquals;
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

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import replacement.server.Servers;

/**
 * The price-alert job: the alert page (as the stock detail's alert button opens it) calls the
 * app's plugin, which keeps the user's alerts on the warning server [150,20/21/2/4] and reads
 * quotes [145,10] and names [145,36] from the quote server.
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
    public void alertIsSetReadListedAndDeleted() throws Exception {
        Activity main = SelfTab.open().getActivity();
        Security stock = new Security("浦发银行", 1, "600000", 0);
        NavigationUtils.openUrlWithTitle(main, null, StockEwHelper.getInstance().buildSettingUrl(stock), true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CordovaWebViewActivity screen = QuoteSession.open(CordovaWebViewActivity.class, intent);
        page = (WebView) screen.findViewById(R.id.cordovaWebView);
        bridge = shadowOf(page).getJavascriptInterface("_cordovaNative");

        String quote = call("getStockInfo", "[1,0,\"600000\"]");
        assertTrue(quote, quote.contains("\"price\":\"10.20\""));
        String alert = "MID:1,MTP:0,CODE:600000,UP:11.00";
        assertTrue(call("setStockEWInfo", "[\"" + alert + "\"]").contains("预警设置成功"));
        assertTrue(call("getStockEWInfo", "[1,0,\"600000\"]").contains("\"back\":\"" + alert + "\""));
        assertTrue(call("getAllStockEWInfo", "[]").contains(alert));
        String names = call("getStockName", "[[{\"market\":1,\"marketType\":0,\"code\":\"600000\"}]]");
        assertTrue(names, names.contains("\"name\":\"浦发银行\""));
        assertTrue(call("deleteStockEWInfo", "[1,0,\"600000\"]").contains("预警已删除"));
        assertEquals(-1, call("getAllStockEWInfo", "[]").indexOf(alert));
    }
}
