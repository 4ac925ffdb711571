/*
 * Drives auto-reconnect by calling NetworkChangedReceiver.onReceive directly with a connectivity
 * intent, then waits on fields that the test's own event-bus subscribers set. relogged marks a
 * TradeReloginEvent, and gaveUp counts EventMessages of type 4, code 207. The first case checks
 * that a reconnect swaps in a new trade connection, then stops the trade server and checks the
 * logout notice and the return to the login fragment. The second case resets the manager
 * singleton, makes the server refuse 1/19 after login, and expects one more give-up per round. The
 * test registers on the bus only after login, and @After unregisters it before logging out.
 */
package com.obnonia.wealth.tradenew.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.net.NetworkChangedReceiver;
import com.obnonia.wealth.common.net.NewTradeNet;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import obnonia.qlmobile.newdongfang.hk.R;

import replacement.server.Servers;
import replacement.server.trade.Table;

/**
 * Auto-reconnect: when the network comes back the trade connection is rebuilt and logged in
 * again (146/0, 146/1, 1/19); when the trade server cannot be reached the trade tab logs out (207).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeReconnectManagerTest {
    private Servers servers;
    /**
     * Set by the TradeReloginEvent subscriber; the first case polls it until the relogin has
     * happened.
     */
    private boolean relogged;
    /**
     * Counts give-ups so the second case can wait for an exact total per round.
     */
    private int gaveUp;

    @Subscribe
    public void onEvent(TradeReloginEvent event) {
        relogged = true;
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        // Only type 4 with code 207 counts; every other EventMessage is ignored.
        if (event.getType() == 4 && event.getCode() == 207) {
            gaveUp++;
        }
    }

    @After
    public void stop() {
        // The default EventBus is static and would keep this finished test instance as a
        // subscriber unless it is removed.
        EventBus.getDefault().unregister(this);
        NewTradeSession.logout(servers);
    }

    @Test
    public void networkBackReconnectsAndLogsInAgain() throws Exception {
        servers = NewTradeSession.login();
        FragmentManager tab = NewTradeSession.tradeTab();
        NewTradeSession.find(tab, NewTradeFrg.class);
        EventBus.getDefault().register(this);
        QlMobileApp app = QlMobileApp.getInstance();
        // Kept to prove that the reconnect installed a new NewTradeNet rather than reusing this
        // one.
        NewTradeNet before = app.mTradeNewNet;
        new NetworkChangedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TradeSession.await("the relogin", () -> relogged);
        assertNotSame(before, app.mTradeNewNet);
        // After the relogin the manager reports itself connected again.
        assertTrue(TradeReconnectManager.getInstance().isConnected());

        // With the trade server gone the new connection fails: the tab tells of it and logs out (207).
        servers.trade.stop();
        new NetworkChangedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for the login flag to fall, then idles the main looper so pending main-thread
        // work, such as the notice, runs before the dialog is read.
        TradeSession.await("the logout", () -> !app.isNewTradeLogin);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trade_disconnect_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString());
        assertNotNull(NewTradeSession.find(tab, TradeLoginFragment.class));
    }

    @Test
    public void reloginRefusedThreeTimesGivesUpAgainAfterALaterLogin() throws Exception {
        // a new manager: one an earlier case made stays subscribed to that case's bus
        Field instance = TradeReconnectManager.class.getDeclaredField("instance");
        // Setting the static field to null lets getInstance build a fresh manager for this case.
        instance.setAccessible(true);
        instance.set(null, null);
        servers = NewTradeSession.login();
        TradeReconnectManager manager = TradeReconnectManager.getInstance();
        // Registered after login, so the first login passes and only the relogins meet the
        // refusal.
        servers.trade.register(1, 19, r -> new Table().row().put(1961, 0)); // the account check refuses
        EventBus.getDefault().register(this);
        // A second round shows that the manager gives up again after connected is set anew, not
        // just once.
        for (int round = 1; round <= 2; round++) {
            manager.setConnected(true); // as each login sets it
            new NetworkChangedReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Copies round into an effectively final local so the lambda can read it.
            int rounds = round;
            // Round 1 waits for gaveUp to be 1 and round 2 for 2; an extra give-up would overshoot
            // and never match.
            TradeSession.await("the give-up (207) of round " + round, () -> gaveUp == rounds);
        }
    }
}
