package com.fendarel;

import android.os.Looper;

import com.obnonia.wealth.main.ThirdLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.http.HttpReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, the host app's third-party login: the partner login is looked up and posted. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private HttpReplacementServer http;

    public static class Logins {
        ThirdLoginEvent event;

        @Subscribe
        public void onEvent(ThirdLoginEvent e) {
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
            assertEquals("wx", logins.event.loginType);
            assertEquals("小明", logins.event.nickName);
            assertEquals("13800000001", logins.event.thirdUser.userId);
        } finally {
            EventBus.getDefault().unregister(logins);
        }
    }
}
