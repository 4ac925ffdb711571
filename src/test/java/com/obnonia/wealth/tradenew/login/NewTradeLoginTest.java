package com.obnonia.wealth.tradenew.login;

import android.app.Application;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.login.LoginParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The unified-account trade login: [146,0] key exchange on connect, then [146,1] login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewTradeLoginTest {
    private final Servers servers = new Servers();
    private final BlockingQueue<MessageEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(MessageEvent e) {
        events.add(e);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        QlMobileApp app = QlMobileApp.getInstance();
        app.logout = true;
        app.mTradeNewNet.disconnect();
        app.mTradeNewNet = null;
        servers.stop();
    }

    private MessageEvent next(int childType) throws InterruptedException {
        for (MessageEvent e; (e = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (e.getType() == 8 && e.getMainType() == 146 && e.getSubType() == childType) {
                return e;
            }
        }
        throw new AssertionError("no reply [146," + childType + "]");
    }

    private LoginParams params(String password) {
        LoginParams p = new LoginParams();
        p.account = "10000001";
        p.password = password;
        p.brokerCode = "QS";
        return p;
    }

    @Test
    public void loginAcceptsTheRightPasswordOnly() throws Exception {
        servers.start(0, 0, 0, 0);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        QlMobileApp app = QlMobileApp.getInstance();
        app.initNewTradeNet(Collections.singletonList("127.0.0.1:" + servers.trade.port() + "|本地交易|1"));
        app.mTradeNewNet.connect();
        assertEquals(100, next(0).getResult());

        TradeRequests.sendLogin(app.mTradeNewNet, params("000000"), 0);
        MessageEvent refused = next(1);
        assertEquals(102, refused.getResult());
        assertEquals("交易密码错误", refused.getData());

        TradeRequests.sendLogin(app.mTradeNewNet, params("111111"), 0);
        MessageEvent reply = next(1);
        assertEquals(100, reply.getResult());
        assertTrue(reply.getData() instanceof PackageAssembler);
        assertEquals("张三", ((PackageAssembler) reply.getData()).getString(23));
    }
}
