/*
 * Runs the quote login against local replacement servers: HqLoginManager logs in to the cert
 * server, then the quote server, and reports through a LoginCallback. The callback's methods each
 * append to outcome. The test starts the servers and points the stored cert address at them. It
 * then starts the login and idles the main looper until some callback has written something. The
 * finally block unregisters the manager, disconnects whichever connections exist and stops the
 * servers, so later tests in the same process don't inherit them.
 */
package com.obnonia.wealth.hq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.ClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import replacement.server.Servers;

/** The quote login job: cert [144,5] then quote [144,7], as the splash screen drives HqLoginManager. */
@RunWith(RobolectricTestRunner.class)
public class HqLoginManagerTest {
    /**
     * Written by whichever callback runs; while it is empty, the login has not reported back.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Test
    public void certThenQuoteLoginReachesTheCallback() throws Exception {
        Servers servers = new Servers().start(0, 0, 0, 0);
        // the stored cert address comes before the cfg's, so the login goes to this run's servers
        QlMobileApp.getInstance().spUtils.putStringList(
                Collections.singletonList("127.0.0.1:" + servers.cert.port()), "addr_cert");
        HqLoginManager login = new HqLoginManager(new LoginCallback() {
            // The client info handed to the login, left with its default fields.
            private final ClientInfo info = new ClientInfo();

            public ClientInfo getUserInfo() {
                return info;
            }

            public void LoginSuccess(LoginResult r) {
                outcome.append("ok");
            }

            public void certFail() {
                outcome.append("cert failed");
            }

            public void HqLoginFail(String msg) {
                outcome.append("quote failed: ").append(msg);
            }
        });
        try {
            login.register();
            login.startCertLogin();
            // Polls up to 600 times at 50 ms, about 30 seconds, and idles the main looper each
            // time so anything posted to it runs.
            for (int i = 0; i < 600 && outcome.length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals("ok", outcome.toString());
            // A login that reaches the quote server leaves a non-empty permission list on the app
            // singleton.
            assertTrue("the permission list", QlMobileApp.getInstance().permissionsListStr.length() > 0);
        } finally {
            login.unregister();
            QlMobileApp app = QlMobileApp.getInstance();
            if (app.mCertNet != null) {
                app.mCertNet.disconnect();
            }
            if (app.mHqNet != null) {
                app.mHqNet.disconnect();
            }
            servers.stop();
        }
    }
}
