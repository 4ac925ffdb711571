/*
 * Each test sends a router a JSON message whose type names the action and waits for its effect: an
 * event on the default EventBus, a ResultCallback answer, or an activity started from the host.
 * Results cross from callbacks to the test through one-element arrays or a subscriber field, and
 * the waits poll until they are set. A replacement HTTP server runs around every test, while the
 * quote and cert servers are started and stopped inside the tests that need them.
 */
package com.fendarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.activity.QLStockDetailActivity;
import com.obnonia.wealth.hq.dict.DictManager;
import com.obnonia.wealth.hq.dict.StockDictResp;
import com.obnonia.wealth.main.ThirdPartyLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import partner.sdk.bridge.api.HostRouter;

import partner.sdk.bridge.api.ResultCallback;
import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge to the host app: a partner login is looked up and posted; the cert action logs
 * in the quote account bound to the host's user (servers on free ports, the stored cert address
 * pointing at them); the host opens a stock's detail and queries the stock dictionary.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        // Runs before every test, because the singleton outlives a single test in the same
        // process.
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }

    private HttpReplacementServer http;

    /**
     * Keeps the last login event posted on the bus; the test polls the field until it is set.
     */
    public static class Logins {
        ThirdPartyLoginEvent event;

        @Subscribe
        public void onEvent(ThirdPartyLoginEvent e) {
            event = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        http = new HttpReplacementServer().startForApp();
    }

    @After
    public void tearDown() {
        http.stop();
    }

    @Test
    public void thirdLoginFindsTheBoundAccount() throws Exception {
        Logins logins = new Logins();
        // Registered before the message is sent so the event cannot be posted before anyone
        // listens, and unregistered in finally so a failure leaves no subscriber on the shared
        // bus.
        EventBus.getDefault().register(logins);
        try {
            String json = "{\"from\":\"host\",\"type\":\"api_thirdlogin\",\"parameters\":{\"loginType\":\"wx\","
                    + "\"openId\":\"openid-wx-0001\",\"nickName\":\"小明\",\"profileUrl\":\"http://img/1.jpg\"}}";
            // Success needs no check here, since the posted event is asserted; a reported failure
            // becomes an AssertionError.
            Router.getInstance().sendDataAsync(json, new IThirdCallBack() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailed(String message) {
                    throw new AssertionError(message);
                }
            });
            QuoteSession.waitFor("the partner login", () -> logins.event != null);
            assertEquals("wx", logins.event.type);
            assertEquals("小明", logins.event.nickname);
            assertEquals("13800000001", logins.event.user.userId);
        } finally {
            EventBus.getDefault().unregister(logins);
        }
    }

    @Test
    public void certActionLogsInTheHostUsersQuoteAccount() throws Exception {
        // a fresh bus: the earlier tests' quote login leaves subscribers (the reconnect helper) that
        // would restart a login of their own on the nets this one uses
        com.obnonia.wealth.trade.FreshEventBus.reset();
        // Port 0 lets each server take a free port; the cert server's actual port is then stored
        // under addr_cert so the cert login connects to it.
        Servers servers = new Servers().start(0, 0, 0, 0);
        QlMobileApp.getInstance().spUtils.putStringList(
                Collections.singletonList("127.0.0.1:" + servers.cert.port() + "|本地认证|1"), "addr_cert");
        try {
            final String[] answer = new String[1];
            String json = "{\"from\":\"host\",\"type\":\"cert\",\"parameters\":{\"userId\":\"jy0001\"}}";
            RouterForJiaYin.getInstance().sendDataAsync(json, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    answer[0] = result;
                }

                @Override
                public void onFailed(String message) {
                    answer[0] = "failed: " + message;
                }
            });
            // Polls at most 3000 times 10 ms, about 30 seconds, idling the main looper each round
            // so work posted to it runs, and stops as soon as a callback has written the answer.
            for (int i = 0; i < 3000 && answer[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("登录成功", answer[0]);
            assertEquals("13800000001", QlMobileApp.getInstance().mQl18User);
        } finally {
            servers.stop();
        }
    }

    @Test
    public void hostOpensAStockAndQueriesTheDictionary() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouterForJiaYin router = RouterForJiaYin.getInstance();
        router.setRouter(new HostRouter(host));
        final String[] answer = new String[1];
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(String message) {
                answer[0] = "failed: " + message;
            }
        };
        // The detail screen is started during the call, so it can be read from the host right away
        // without waiting.
        router.sendDataAsync("{\"from\":\"host\",\"type\":\"entry_stockdetail\",\"parameters\":"
                + "{\"market\":\"1\",\"zqlb\":\"0\",\"zqdm\":\"600000\"}}", callback);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(QLStockDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The dictionary as the main screen loads it, then again as the trade tab does (the app holds it already).
        Servers servers = QuoteSession.login();
        // Counts every StockDictResp reply, so the total keeps rising across both loads.
        final int[] dicts = {0};
        BaseEventSubscriber replies = new BaseEventSubscriber() {
            @Override
            public void dispatchEvent(int type, int code, int result, int cookie, Object data) {
                dicts[0] += data instanceof StockDictResp ? 1 : 0;
            }
        };
        replies.register();
        try {
            // The target is cumulative: the first load brings the count to 5, the second to 10, so
            // each load waits for its own five answers.
            for (final int loads : new int[]{5, 10}) { // one answer per market of [requestdict]
                DictManager.getInstance().loadDict();
                QuoteSession.waitFor("the dictionary", () -> dicts[0] == loads);
            }
            router.sendDataAsync("{\"from\":\"host\",\"type\":\"querystock\",\"parameters\":{\"key\":\"6005\"}}", callback);
            QuoteSession.waitFor("the answer", () -> answer[0] != null);
        } finally {
            replies.unregister();
            QuoteSession.logout(servers);
        }
        // parameters.list arrives as a string holding a JSON array, so it is parsed a second time.
        JSONArray list = new JSONArray(new JSONObject(answer[0]).getJSONObject("parameters").getString("list"));
        // Loading the dictionary twice must not list the matching stock twice.
        assertEquals("each stock once: " + list, 1, list.length());
        assertEquals("贵州茅台", list.getJSONObject(0).getString("zqmc"));
    }
}
