/*
 * Drives QLSplashActivity under Robolectric against replacement cert, quote and HTTP servers
 * started for each test, with the stored cert address pointing at the cert server's port. Each
 * launch goes through nextScreen, which idles the main looper until the splash starts another
 * activity and then closes the splash. mainScreenDialog then builds the main screen to see whether
 * a login notice was shown. The offline test keeps one splash alive across a network change.
 */
package com.obnonia.stock;

import com.obnonia.wealth.Touch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.intro.AppIntroActivity;
import com.obnonia.wealth.main.QLMainActivity;
import com.obnonia.wealth.trade.FreshEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch: the splash logs in to the replacement servers (on free ports, the stored cert
 * address pointing at them) and opens the next screen; offline it offers Wi-Fi settings and logs
 * in once the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLSplashActivityTest {
    /**
     * Recreated for every test and logged out of in tearDown.
     */
    private Servers servers;
    private HttpReplacementServer http;

    @Before
    public void setUp() throws Exception {
        QlMobileApp.getInstance().mIniFile = null; // cached on the singleton: read the app's own cfg again
        FreshEventBus.reset();
        http = new HttpReplacementServer().startForApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Port 0 lets each server take a free port. The cert port is read back just below, so
        // storing the address must come after start().
        servers = new Servers().start(0, 0, 0, 0);
        QlMobileApp.getInstance().spUtils.putStringList(
                Collections.singletonList("127.0.0.1:" + servers.cert.port() + "|本地认证|1"), "addr_cert");
    }

    @After
    public void tearDown() {
        com.obnonia.wealth.hq.QuoteSession.logout(servers); // the splash's cert and quote connections too, whose close reports reach the next login
        http.stop();
    }

    /** Runs the splash until it opens the next screen, then closes it. */
    private static Intent nextScreen(ActivityController<QLSplashActivity> splash) throws InterruptedException {
        try {
            // Polls for up to 30 s. Each pass runs the main looper's pending work, then checks
            // whether the splash started an activity. It sleeps 25 ms between passes so the server
            // threads can answer; the method returns null on timeout.
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(splash.get()).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(25);
            }
            return null;
        } finally {
            // Closing the splash in finally, whether it succeeded, timed out or threw, means every
            // call starts from a fresh splash.
            splash.pause().stop().destroy();
        }
    }

    private static Intent nextScreen() throws InterruptedException {
        // setup() takes the splash through create, start and resume before polling begins.
        return nextScreen(Robolectric.buildActivity(QLSplashActivity.class).setup());
    }

    /** The main screen the splash opened, with the sticky LoginState it left; its dialog if any. */
    private static Dialog mainScreenDialog() {
        // Records the latest dialog first, so a dialog left from earlier cannot be mistaken for
        // one the main screen shows.
        Dialog before = ShadowDialog.getLatestDialog();
        QLMainActivity main = Robolectric.buildActivity(QLMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered so that this leftover activity gets no events posted later in the test.
        EventBus.getDefault().unregister(main);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    @Test
    public void logsInAndOpensTheIntroOnceThenTheMainScreen() throws Exception {
        // With no stored intro version, the first launch counts as a first start and must open the
        // intro.
        QlMobileApp.getInstance().spUtils.remove("intro_version");
        Intent first = nextScreen();
        assertEquals(AppIntroActivity.class.getName(), first.getComponent().getClassName());

        // A second launch, with nothing reset in between, must go straight to the main screen.
        Intent second = nextScreen();
        assertEquals(QLMainActivity.class.getName(), second.getComponent().getClassName());
        assertSame("no notice unless the server sends one", null, mainScreenDialog());
    }

    @Test
    public void loginNoticesTheServerSendsShowOnTheMainScreen() throws Exception {
        // Only the first of the four notice fields is filled; the dialog's message must be that
        // text.
        servers.quote.setLoginNotices("系统将于今晚升级", "", "", "");
        assertNotNull(nextScreen());
        AlertDialog notice = (AlertDialog) mainScreenDialog();
        assertEquals("系统将于今晚升级", shadowOf(notice).getMessage().toString());

        // This time the third field carries the message and the fourth a download URL on the HTTP
        // replacement server; the dialog shows the third field's text.
        servers.quote.setLoginNotices("", "", "发现新版本", "http://127.0.0.1:" + http.port() + "/ql.apk");
        assertNotNull(nextScreen());
        AlertDialog update = (AlertDialog) mainScreenDialog();
        assertEquals("发现新版本", shadowOf(update).getMessage().toString());
    }

    @Test
    public void aFailedCertOrQuoteLoginStillOpensTheMainScreen() throws Exception {
        // Marks the current version's intro as seen, so both launches here can go straight to the
        // main screen.
        QlMobileApp.getInstance().spUtils.putString("intro_version", RuntimeEnvironment.getApplication().getString(R.string.ql_version));
        UserPrefs.getInstance().putValue("username", "13800000001"); // a saved user whose password no longer holds
        UserPrefs.getInstance().putValue("userpwd", "654321");
        Intent afterCert = nextScreen();
        assertNotNull("the cert login failed and the splash went on", afterCert);
        assertEquals(QLMainActivity.class.getName(), afterCert.getComponent().getClassName());

        UserPrefs.getInstance().putValue("username", "");
        UserPrefs.getInstance().putValue("userpwd", "");
        // With the saved user cleared, the quote server is stopped, so it is now the quote login
        // that fails.
        servers.quote.stop();
        Intent next = nextScreen();
        assertEquals(QLMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineOffersWifiSettingsAndLogsInWhenTheNetworkComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network and both the Wi-Fi and mobile entries, so every query reports
        // no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ActivityController<QLSplashActivity> controller = Robolectric.buildActivity(QLSplashActivity.class).setup();
        QLSplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The offline dialog's positive button is found by its text, and tapping it must open the
        // Wi-Fi settings screen.
        assertEquals("检查网络", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Touch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Reports a connected Wi-Fi network both as the active network and under TYPE_WIFI, then
        // broadcasts the connectivity change.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reuses the same controller, so the splash that showed the dialog is the one that must
        // log in and move on.
        Intent next = nextScreen(controller);
        assertNotNull("the splash logged in once the network came back", next);
    }
}
