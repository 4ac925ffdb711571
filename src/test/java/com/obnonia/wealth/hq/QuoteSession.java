package com.obnonia.wealth.hq;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.login.HqLoginManager;
import com.obnonia.wealth.hq.login.LoginCallback;
import com.obnonia.wealth.hq.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import replacement.server.Servers;

/**
 * Starts the replacement servers on free ports (the cfg's cert address set to this run's) and logs
 * the app in as the splash screen does;
 * logout closes the screens, drops the quote connections and stops the servers.
 */
public final class QuoteSession {
    public interface Check {
        boolean done();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static Servers login() throws Exception {
        return login("", "");
    }

    /** Logs a user of data/users.txt in (or, with an empty name, a guest). */
    public static Servers login(String user, String password) throws Exception {
        final ClientInfo info = new ClientInfo();
        info.channel = user;
        info.appKey = password;
        com.obnonia.wealth.trade.FreshEventBus.reset(); // a new test's main looper needs a new bus
        // ButterKnife's click debouncer re-enables itself on the looper of the test that clicked last
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        EventBus.getDefault().removeAllStickyEvents();
        Servers servers = new Servers().start(0, 0, 0, 0);
        QlMobileApp app = QlMobileApp.getInstance(); // the cfg's cert and quote addresses point at this run's ports
        IniFile cfg = app.getMIniFile();
        String text = cfg.readAsset(RuntimeEnvironment.getApplication(), app.getCfgName());
        cfg.parse(text.replace(":" + Servers.CERT + "|", ":" + servers.cert.port() + "|") // (a test beside may serve the cfg's)
                .replace(":" + Servers.QUOTE + "|", ":" + servers.quote.port() + "|"));
        app.spUtils.remove("addr_cert"); // an earlier test's cert server handed out its own port
        final boolean[] in = {false};
        final String[] failed = {null};
        HqLoginManager login = new HqLoginManager(new LoginCallback() {
            @Override
            public ClientInfo getUserInfo() {
                return info;
            }

            @Override
            public void LoginSuccess(LoginResult result) {
                in[0] = true;
            }

            @Override
            public void certFail() {
                failed[0] = "cert login failed";
            }

            @Override
            public void HqLoginFail(String msg) {
                failed[0] = "quote login failed: " + msg;
            }
        });
        login.register();
        login.startCertLogin();
        try {
            waitFor("the quote login", new Check() {
                @Override
                public boolean done() {
                    assertNull(failed[0], failed[0]);
                    return in[0];
                }
            });
        } catch (AssertionError e) {
            logout(servers); // the connections of a failed login must not answer the next test's
            throw e;
        }
        login.unregister();
        return servers;
    }

    /** Starts a screen that logout closes again, so its pages and requests leave the event bus. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    public static void logout(Servers servers) {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that fails to close must not keep the servers running
            }
        }
        opened.clear();
        QlMobileApp app = QlMobileApp.getInstance();
        disconnect(app.mHqNet, app.mHqNet1, app.mCertNet);
        app.mHqNet = null;
        app.mHqNet1 = null;
        app.mCertNet = null;
        if (servers != null) {
            servers.stop();
        }
    }

    /**
     * Closes the connections and waits for each one's own thread, which reports its close (onError with its
     * last request's types) before it ends: else the report reaches what runs next (the next test's login,
     * where a cert connection closed mid-read reports -101 on 144/5).
     */
    public static void disconnect(com.obnonia.net.PacketClient... nets) {
        List<Thread> closing = new ArrayList<>();
        try {
            java.lang.reflect.Field send = com.obnonia.net.PacketClient.class.getDeclaredField("sendThread");
            send.setAccessible(true);
            for (com.obnonia.net.PacketClient net : nets) {
                if (net != null && send.get(net) != null) {
                    closing.add((Thread) send.get(net));
                    net.disconnect();
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            // the send thread may drop its channel while it is being closed
        }
        for (Thread t : closing) {
            try {
                t.join(30000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the next frame lay out what the last reply changed (a list tapped before it drops the tap). */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
    }

    /** Runs the main looper while the servers answer, until the check holds (at most 30 s). */
    public static void waitFor(String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return;
            }
            Thread.sleep(20);
        }
        Assert.fail("timed out waiting for " + what);
    }
}
