/*
 * Tests the station-switching screen in Robolectric against state kept on the QlMobileApp
 * singleton. The first test switches from automatic to manual mode by tapping the switch, picks
 * the first cert row, and checks the stored pref, the label and that the cert connection object
 * was replaced. The second test stores two quote addresses, one for each set of replacement
 * servers, and picks the spare one. It then waits on the main looper until a matching login event
 * has arrived through EventBus and the quote connection's host names the spare port. The loggedIn
 * field is the state shared between onEvent and that wait.
 */
package com.obnonia.wealth.main;

import com.obnonia.wealth.Touch;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.common.net.NetEventHandler;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Station switching: automatic by default; manual lets the user pick each station; a
 * picked quote station takes the quote sessions over (AddressManager) and logs in there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLMainStationActivityTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }


    @Test
    public void manualModePicksTheCertStationAndReconnectsToIt() {
        QlMobileApp app = QlMobileApp.getInstance();
        // Set to true before the activity is built, so the screen opens in automatic mode; the
        // assertion below expects the auto-connected label.
        app.spUtils.putBoolean("mains_station_switch", true);
        // The only cert address differs from the row picked later, so the pick must build a new
        // mCertNet rather than keep the object saved in before.
        app.initCertNet(Arrays.asList("127.0.0.2:19144|旧站"));
        NetEventHandler before = app.mCertNet;
        QLMainStationActivity station = Robolectric.buildActivity(QLMainStationActivity.class).setup().get();
        TextView cert = (TextView) station.findViewById(R.id.tv_cert);
        assertEquals(station.getString(R.string.ql_auto_connected), cert.getText().toString());

        Touch.tap(station.findViewById(R.id.iv_switch));
        // Runs the click's queued main-thread work before the pref and label are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.spUtils.getBoolean("mains_station_switch", true));
        assertEquals(station.getString(R.string.ql_unset), cert.getText().toString());

        Touch.tap(station.findViewById(R.id.rl_cert));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.lv_chose);
        // Row 0 is expected to carry the address asserted next, which comes from the picker's own
        // list and not from the list given to initCertNet.
        Touch.tapRow(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1:19144|本地", app.spUtils.getString("switch_addr_cert"));
        assertEquals("本地", cert.getText().toString());
        assertNotSame(before, app.mCertNet);
    }

    /**
     * Written by onEvent and read by the wait condition, which may run on different threads; once
     * set it stays set for the test.
     */
    private volatile boolean loggedIn;

    @Subscribe
    public void onEvent(MessageEvent e) {
        // Sets the flag only for one combination of the event's four fields, and never clears it.
        loggedIn |= e.getType() == 1 && e.getResult() == 100 && e.getMainType() == 144 && e.getSubType() == 7;
    }

    @Test
    public void pickedQuoteStationTakesTheQuoteSessionsOver() throws Exception {
        final QlMobileApp app = QlMobileApp.getInstance();
        Servers servers = QuoteSession.login();
        final Servers spare = new Servers().start(0, 0, 0, 0);
        try {
            app.spUtils.putStringList(Arrays.asList("127.0.0.1:" + servers.quote.port() + "|本地行情|1",
                    "127.0.0.1:" + spare.quote.port() + "|备用行情|1"), "addr_hq");
            app.spUtils.putBoolean("mains_station_switch", false);
            QLMainStationActivity station = Robolectric.buildActivity(QLMainStationActivity.class).setup().get();
            Touch.tap(station.findViewById(R.id.rl_hq));
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose);
            // The rows are searched by label because their order is not assumed; a missing label
            // runs past the adapter's end and fails the test.
            int spareRow = 0;
            while (!"备用行情".equals(((TextItem) list.getAdapter().getItem(spareRow)).content)) {
                spareRow++;
            }
            // Registered only now, so the login that QuoteSession.login already made cannot set
            // loggedIn.
            EventBus.getDefault().register(this);
            Touch.tapRow(list, spareRow);
            // The port is matched with its ':' and '|' around it, so port 5000 cannot match a host
            // string holding ":50001|".
            QuoteSession.waitFor("the quote login at the spare station", () -> loggedIn
                    && String.valueOf(app.mHqNet.currentHost).contains(":" + spare.quote.port() + "|"));
            assertEquals("备用行情", ((TextView) station.findViewById(R.id.tv_hq)).getText().toString());
        } finally {
            // Cleanup runs even when the wait fails, so later tests do not inherit this subscriber
            // or the spare servers.
            EventBus.getDefault().unregister(this);
            spare.stop();
            QuoteSession.logout(servers);
        }
    }
}
