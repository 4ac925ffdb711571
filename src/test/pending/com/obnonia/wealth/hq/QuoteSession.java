package com.obnonia.wealth.hq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.login.HqLoginManager;
import com.obnonia.wealth.hq.login.LoginCallback;
import com.obnonia.wealth.hq.login.LoginResult;

import replacement.server.Servers;

/** Starts the replacement servers on the cfg's ports and logs the app in as the splash screen does. */
public final class QuoteSession {
    public interface Check {
        boolean done();
    }

    public static Servers login() throws Exception {
        Servers servers = new Servers().start(Servers.CERT, Servers.QUOTE, Servers.TRADE, Servers.WARNING);
        final boolean[] in = {false};
        HqLoginManager login = new HqLoginManager(new LoginCallback() {
            @Override
            public ClientInfo getUserInfo() {
                return new ClientInfo();
            }

            @Override
            public void LoginSuccess(LoginResult result) {
                in[0] = true;
            }

            @Override
            public void certFail() {
            }

            @Override
            public void HqLoginFail(String msg) {
            }
        });
        login.register();
        login.startCertLogin();
        waitFor("quote login", new Check() {
            @Override
            public boolean done() {
                return in[0];
            }
        });
        login.unregister();
        return servers;
    }

    /** Runs the main looper while the servers answer, until the check holds (at most 15 s). */
    public static void waitFor(String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }
}
