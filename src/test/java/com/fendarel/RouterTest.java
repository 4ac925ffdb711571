package com.fendarel;

import android.os.Looper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.main.ThirdPartyLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import partner.sdk.bridge.api.ResultCallback;
import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10, the bridge to the host app: a partner login is looked up and posted; the cert action logs
 * in the quote account bound to the host's user.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }

    private HttpReplacementServer http;

    public static class Logins {
        ThirdPartyLoginEvent event;

        @Subscribe
        public void onEvent(ThirdPartyLoginEvent e) {
            event = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        http = new HttpReplacementServer().start(0);
        System.setProperty("ql.http.redirect", "http://127.0.0.1:" + http.port());
    }

    @After
    public void tearDown() {
        http.stop();
        System.clearProperty("ql.http.redirect");
    }

    @Test
    public void thirdLoginFindsTheBoundAccount() throws Exception {
        Logins logins = new Logins();
        EventBus.getDefault().register(logins);
        try {
            String json = "{\"from\":\"host\",\"type\":\"api_thirdlogin\",\"parameters\":{\"loginType\":\"wx\","
                    + "\"openId\":\"openid-wx-0001\",\"nickName\":\"小明\",\"profileUrl\":\"http://img/1.jpg\"}}";
            Router.getInstance().sendDataAsync(json, new IThirdCallBack() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailed(String message) {
                    throw new AssertionError(message);
                }
            });
            for (int i = 0; i < 200 && logins.event == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("wx", logins.event.type);
            assertEquals("小明", logins.event.nickname);
            assertEquals("13800000001", logins.event.user.userId);
        } finally {
            EventBus.getDefault().unregister(logins);
        }
    }

    @Test
    public void certActionLogsInTheHostUsersQuoteAccount() throws Exception {
        Servers servers = new Servers().start(Servers.CERT, Servers.QUOTE, Servers.TRADE, Servers.WARNING);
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
            for (int i = 0; i < 1000 && answer[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("登录成功", answer[0]);
            assertEquals("13800000001", QlMobileApp.getInstance().mQl18User);
        } finally {
            servers.stop();
        }
    }
}
