package com.obnonia.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.intro.AppIntroActivity;
import com.obnonia.wealth.main.QLMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, launch: the splash logs in to the replacement servers and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class QLSplashActivityTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }

    private Servers servers;
    private HttpReplacementServer http;

    @Before
    public void setUp() throws Exception {
        http = new HttpReplacementServer().start(0);
        System.setProperty("ql.http.redirect", "http://127.0.0.1:" + http.port());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (servers != null) {
            servers.stop();
        }
        http.stop();
        System.clearProperty("ql.http.redirect");
    }

    /** Runs the splash until it opens the next screen, then closes it. */
    private static Intent nextScreen() throws InterruptedException {
        ActivityController<QLSplashActivity> splash = Robolectric.buildActivity(QLSplashActivity.class).setup();
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(splash.get()).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(25);
            }
            return null;
        } finally {
            splash.pause().stop().destroy();
        }
    }

    @Test
    public void logsInAndOpensTheIntroOnceThenTheMainScreen() throws Exception {
        servers = new Servers().start(Servers.CERT, Servers.QUOTE, Servers.TRADE, Servers.WARNING);
        QlMobileApp.getInstance().spUtils.remove("intro_version");
        Intent first = nextScreen();
        assertEquals(AppIntroActivity.class.getName(), first.getComponent().getClassName());

        Intent second = nextScreen();
        assertEquals(QLMainActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void offlineOffersWifiSettingsOrExit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<QLSplashActivity> controller = Robolectric.buildActivity(QLSplashActivity.class).setup();
        QLSplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检查网络", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        controller.pause().stop().destroy();
    }
}
