/*
 * Drives the update download end to end. A sticky LoginState carrying an update offer is posted
 * before the main screen starts, and the offer dialog is accepted. The UpdateApkActivity that
 * starts then fetches the package from a local HTTP replacement server. downloaded() is the shared
 * path and returns once the install button shows. The tests then check the progress, the saved
 * file, and what tapping install does with and without permission to install packages. Each test
 * gets a fresh event bus and its own HTTP server, which is stopped afterwards.
 */
package com.obnonia.wealth.hq.widget;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.event.LoginState;
import com.obnonia.wealth.main.QLMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import obnonia.qlmobile.newdongfang.hk.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.http.HttpReplacementServer;

/** The app-update job: the main screen's update offer downloads the package with progress, then asks to install it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class UpdateApkActivityTest {
    /**
     * Serves the package; its port goes into the offer's download URL.
     */
    private HttpReplacementServer http;

    @Before
    public void start() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset(); // a new test's main looper needs a new bus
        http = new HttpReplacementServer().startForApp();
    }

    @After
    public void stop() {
        http.stop();
    }

    /** Accepts the main screen's update offer and waits until the package is downloaded. */
    private UpdateApkActivity downloaded() throws Exception {
        // certContainer carries the offer text and dialogMessage the download URL, the way the
        // main screen tests use them too.
        LoginState offer = new LoginState();
        offer.certContainer = "发现新版本";
        offer.dialogMessage = "http://127.0.0.1:" + http.port() + "/ql.apk";
        // Posted sticky before the activity is built, so the main screen receives it when it
        // registers.
        EventBus.getDefault().postSticky(offer);
        // Clears the cached cfg on the singleton so the main screen reads the app's own.
        QlMobileApp.getInstance().mIniFile = null;
        QLMainActivity main = Robolectric.buildActivity(QLMainActivity.class).setup().get();
        // The latest dialog is the offer, and its positive button starts the download screen.
        Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final UpdateApkActivity update = QuoteSession.open(UpdateApkActivity.class, intent);
        QuoteSession.waitFor("the download", new QuoteSession.Check() {
            @Override
            public boolean done() {
                // The test takes the install button showing as the sign that the download is done.
                return update.findViewById(R.id.tv_update).getVisibility() == View.VISIBLE;
            }
        });
        return update;
    }

    @Test
    public void offerDownloadsWithProgressThenInstalls() throws Exception {
        UpdateApkActivity update = downloaded();
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/replacement/http/data/www/ql.apk")), // the package, saved where 安装 looks
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ql.apk").toPath()));

        shadowOf(update.getPackageManager()).setCanRequestPackageInstalls(true); // the user allows installs from this app
        Touch.tap(update.findViewById(R.id.tv_update));
        Intent install = shadowOf(update).getNextStartedActivity();
        // Install is a VIEW intent with the package MIME type on a content URI from the app's
        // provider, not a file path.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://obnonia.qlmobile.newdongfang.hk.provider/external/ql.apk", install.getData().toString());
    }

    @Test
    public void installWithoutUnknownSourcesOffersToAllowThem() throws Exception {
        // Unlike the first test, installs from this app are left disallowed here.
        UpdateApkActivity update = downloaded();
        Touch.tap(update.findViewById(R.id.tv_update)); // installs from this app not allowed yet
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the question can be accepted", ask.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertTrue("the question can be declined", ask.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // Accepting the question leads to a request for the install-packages permission.
        Touch.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertArrayEquals(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                shadowOf(update).getLastRequestedPermission().requestedPermissions);
    }
}
