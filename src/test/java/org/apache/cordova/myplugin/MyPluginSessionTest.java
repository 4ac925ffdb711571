/*
 * Runs MyPlugin actions against the replacement quote servers and checks what each one gives back
 * to the page. ask starts an action with an Answer from MyPluginTest and blocks until that answer
 * holds a value. A Reconnects subscriber counts NetReconnectEvent on the default EventBus. The
 * single test runs through the user info, stock info, the set, get, list and delete of a price
 * alert, and finally reRzLogin, which counts as done once a reconnect has been posted. The
 * subscriber is unregistered and the servers logged out in finally, even on failure.
 */
package org.apache.cordova.myplugin;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.login.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Cordova plugin logged in to the replacement servers: the user, the price alerts kept
 * on the warning server, and reRzLogin's cert and quote login again (its own class: the quote
 * session's singletons keep the event bus of the first test of a process).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPluginSessionTest {
    /** Runs the action and waits for the page's answer. */
    private static JSONObject ask(MyPlugin plugin, String action, JSONArray args) throws Exception {
        // Answer is package-private in MyPluginTest and is reachable here because both classes
        // share a package.
        final MyPluginTest.Answer answer = new MyPluginTest.Answer();
        plugin.execute(action, args, answer);
        QuoteSession.waitFor(action, () -> answer.value != null);
        // The cast holds only for actions that answer with success(JSONObject); an action
        // answering with a String would fail here with ClassCastException.
        return (JSONObject) answer.value;
    }

    /**
     * onEvent must be public for EventBus to deliver to it.
     */
    public static class Reconnects {
        int count;

        @Subscribe
        public void onEvent(NetReconnectEvent e) {
            count++;
        }
    }

    @Test
    public void userAlertsAndCertReloginAnswerThePage() throws Exception {
        Servers servers = QuoteSession.login();
        Reconnects reconnects = new Reconnects();
        // Registered before any action, so the reconnect caused by reRzLogin at the end is
        // counted.
        EventBus.getDefault().register(reconnects);
        try {
            MyPlugin plugin = new MyPlugin();
            // With the login flag set and a name in the prefs, getUserInfo is expected to give
            // that name back under "u".
            QlMobileApp.getInstance().isHqUserLogin = true;
            UserPrefs.getInstance().putValue("username", "13800000001");
            assertEquals("13800000001", ask(plugin, "getUserInfo", new JSONArray()).getString("u"));
            QlMobileApp.getInstance().isHqUserLogin = false;
            UserPrefs.getInstance().putValue("username", ""); // the guest logs in again below

            // Market 1, market type 0 and code "600000". The same array names the stock for the
            // info, alert read and delete actions.
            JSONArray stock = new JSONArray().put(1).put(0).put("600000");
            assertTrue(ask(plugin, "getStockInfo", stock).has("price"));
            String alert = "{\"market\":1,\"marketType\":0,\"code\":\"600000\",\"upPrice\":\"12.00\"}";
            // returnCode 100 is the success answer the test expects from the warning server.
            assertEquals(100, ask(plugin, "setStockEWInfo", new JSONArray().put(alert)).getInt("returnCode"));
            // The alert is expected back as exactly the text sent, in "back", both alone and in
            // the full list.
            assertEquals(alert, ask(plugin, "getStockEWInfo", stock).getString("back"));
            assertEquals(alert, ask(plugin, "getAllStockEWInfo", new JSONArray()).getString("back"));
            assertEquals("预警已删除", ask(plugin, "deleteStockEWInfo", stock).getString("errorMsg"));
            // Once the alert is deleted, the full list comes back as an empty string.
            assertEquals("", ask(plugin, "getAllStockEWInfo", new JSONArray()).getString("back"));

            LoginManager.getInstance().register();
            // The Answer here is never read. The action counts as done when a reconnect event
            // arrives, not when the page is answered.
            plugin.execute("reRzLogin", new JSONArray(), new MyPluginTest.Answer());
            QuoteSession.waitFor("the cert and quote login again", () -> reconnects.count > 0);
        } finally {
            EventBus.getDefault().unregister(reconnects);
            QuoteSession.logout(servers);
        }
    }
}
