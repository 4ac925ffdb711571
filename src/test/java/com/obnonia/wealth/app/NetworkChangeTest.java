/*
 * Drives the app's connectivity receiver under Robolectric: the test rewrites the shadow
 * ConnectivityManager, broadcasts CONNECTIVITY_ACTION, and reads what the app posts on the default
 * EventBus through the States subscriber. The first test logs a quote session in against
 * replacement servers and registers the quote and trade reconnect managers. It then turns Wi-Fi
 * off and on and waits until both a NetReconnectEvent and a TradeReloginEvent have arrived. The
 * second test checks that Wi-Fi and mobile coming up in one broadcast are reported once. Each test
 * registers States before acting and unregisters it in finally.
 */
package com.obnonia.wealth.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obnonia.wealth.base.BooleanHolder;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;
import com.obnonia.wealth.tradenew.login.TradeReloginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Network change: the app's receiver reports the connection state and reconnects the sessions. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    /**
     * Records every reported connection state in arrival order, and sets a flag for each of the
     * two reconnect events once it has been seen.
     */
    public static class States {
        final List<Boolean> seen = new ArrayList<>();
        boolean quote, trade;

        @Subscribe
        public void onEvent(BooleanHolder holder) {
            seen.add(holder.getValue());
        }

        @Subscribe
        public void onEvent(NetReconnectEvent e) {
            quote = true;
        }

        @Subscribe
        public void onEvent(TradeReloginEvent e) {
            trade = true;
        }
    }

    /** Wi-Fi goes down or comes up, and the system broadcasts the change. */
    private static void wifi(boolean up) {
        networks(up, false);
    }

    /** Wi-Fi and mobile data go down or come up, and the system broadcasts the change. */
    private static void networks(boolean wifiUp, boolean mobileUp) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is down gets no NetworkInfo at all, so the receiver reads null for it.
        NetworkInfo wifi = wifiUp ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        NetworkInfo mobile = mobileUp ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null;
        // The active network prefers Wi-Fi over mobile; with both down it is null, which is the
        // state wifi(false) produces.
        shadowOf(cm).setActiveNetworkInfo(wifi != null ? wifi : mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so idling it runs the receiver
        // before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectionStateIsReportedAndBothSessionsReconnect() throws Exception {
        final States states = new States();
        Servers servers = QuoteSession.login();
        QlMobileApp app = QlMobileApp.getInstance();
        EventBus.getDefault().register(states);
        try {
            LoginManager.getInstance().register(); // as every screen (BaseActivity) does
            // The credentials are set before the network drops, so they are already in place when
            // the trade side reconnects.
            app.newsAccountInfo.info.account = "10000001"; // kept by the unified-account login
            app.newsAccountInfo.info.password = "111111";
            TradeReconnectManager trade = TradeReconnectManager.getInstance();
            trade.register();
            trade.setContext(app.getContext());
            // Marking the trade as connected is what makes the drop count as a session to recover;
            // the second test sets it false for the opposite case.
            trade.setConnected(true);

            wifi(false);
            // Exactly one report, false, must follow the first broadcast.
            assertEquals("[false]", states.seen.toString());
            wifi(true);
            // Only the newest report is checked here, not the whole list as after the drop.
            assertEquals(Boolean.TRUE, states.seen.get(states.seen.size() - 1));
            // The States flags are set by EventBus delivery, so the wait ends only once both
            // reconnect events have been posted.
            QuoteSession.waitFor("the quote and trade sessions reconnected", new QuoteSession.Check() {
                @Override
                public boolean done() {
                    return states.quote && states.trade;
                }
            });
        } finally {
            EventBus.getDefault().unregister(states);
            if (app.mTradeNewNet != null) {
                // logout is set before the trade connection that the reconnect opened is
                // disconnected.
                app.logout = true;
                app.mTradeNewNet.disconnect();
            }
            QuoteSession.logout(servers);
        }
    }

    @Test
    public void wifiAndMobileComingUpTogetherReportTheConnection() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
        // With nothing to reconnect, the receiver's two posts are the only BooleanHolder values
        // States can record.
        LoginManager.getInstance().setNeedReconnect(false); // no session to reconnect, so only the receiver posts
        TradeReconnectManager.getInstance().setConnected(false);
        States states = new States();
        EventBus.getDefault().register(states);
        try {
            // The first broadcast has both networks down and reports false. The second has both
            // up, and the expected list [false, true] means both networks coming up together
            // produce one report, not two.
            networks(false, false);
            networks(true, true);
            assertEquals("[false, true]", states.seen.toString());
        } finally {
            EventBus.getDefault().unregister(states);
        }
    }
}
