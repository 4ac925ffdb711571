/*
 * Runs the whole app start once and prints each step instead of asserting. It checks that the
 * app's Application class is in the build, starts the replacement servers on fixed ports, and
 * follows the splash to the intro or to the main screen. On the intro it taps through to the entry
 * button on the last page; on the main screen it prints the bottom-bar tabs and any dialog.
 * Classes are loaded by name, so an absent one prints STOPPED and ends the run without failing the
 * test.
 */
package com.obnonia.stock;

import com.obnonia.wealth.Touch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Dtest=StartAppTest): starts the replacement servers (cert, quote,
 * trade, warning on the ports the cfg names; the HTTP server on 19180), runs the app under
 * Robolectric from its manifest — AarApplication.onCreate, then the launcher QLSplashActivity,
 * which logs in and opens the intro or QLMainActivity — and prints the screen it reached and its
 * tabs, or where it stopped and why.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {
    /**
     * How long to wait for a screen to open the next one: 20 s, also printed when the splash gives
     * up.
     */
    private static final long WAIT_MS = 20000;

    @Test
    public void start() throws Exception {
        // A missing Application class ends the test early with a message, so the test still
        // passes.
        if (!appInBuild()) {
            say("STOPPED: com.obnonia.stock.AarApplication is not in the build yet (its file is still excluded,"
                    + " waiting for QlMobileApp's network, trade and quote classes)");
            return;
        }
        // These are the fixed ports the app's cfg names, so the app reaches the servers without
        // any change to its stored addresses.
        Servers servers = new Servers().start(Servers.CERT, Servers.QUOTE, Servers.TRADE, Servers.WARNING);
        HttpReplacementServer http = new HttpReplacementServer().start(HttpReplacementServer.PORT);
        try {
            say("replacement servers: cert 127.0.0.1:" + servers.cert.port() + ", quote " + servers.quote.port()
                    + ", trade " + servers.trade.port() + ", warning " + servers.warning.port() + ", http " + http.port());
            run();
        } finally {
            // Runs even when a step throws, so the servers' ports are released.
            http.stop();
            com.obnonia.wealth.hq.QuoteSession.logout(servers); // and the app's cert and quote connections
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("AarApplication.onCreate ran: " + app.getClass().getName());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        Class<? extends Activity> splash = activity("com.obnonia.stock.QLSplashActivity");
        if (splash == null) {
            return;
        }
        // setup() creates, starts and resumes the splash, which begins its login.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(splash).setup();
        say("QLSplashActivity started; logging in to the cert and quote servers …");
        Intent next = waitForNextActivity(controller.get());
        // The splash is closed before its next screen is built, whether or not one opened.
        controller.pause().stop().destroy();
        if (next == null) {
            say("STOPPED at QLSplashActivity: no screen opened within " + WAIT_MS / 1000 + " s (login did not finish)");
            return;
        }
        String target = next.getComponent().getClassName();
        say("QLSplashActivity opened " + target);
        // Only the intro needs extra steps; any other target is built as the main screen below.
        if (target.endsWith("AppIntroActivity")) {
            Class<? extends Activity> intro = activity(target);
            if (intro == null) {
                return;
            }
            // Built with the splash's intent, so the intro gets whatever extras the splash put in
            // it.
            ActivityController<? extends Activity> introController = Robolectric.buildActivity(intro, next).setup();
            Activity introActivity = introController.get();
            say("AppIntroActivity shown (first start of this version)");
            // the last intro page holds the skin choice and the entry button
            ViewPager pager = (ViewPager) introActivity.findViewById(obnonia.qlmobile.newdongfang.hk.R.id.view_pager);
            if (pager != null && pager.getAdapter() != null) {
                // Jumps without smooth scrolling to page count - 1 (for example, page 2 of 3). It
                // then idles so that page is laid out before its button is looked up.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View entry = introActivity.findViewById(obnonia.qlmobile.newdongfang.hk.R.id.btn_entry);
            // Tapped only if the layout has the button; otherwise the wait below times out and
            // reports STOPPED.
            if (entry != null) {
                Touch.tap(entry);
            }
            next = waitForNextActivity(introActivity);
            introController.pause().stop().destroy();
            if (next == null) {
                say("STOPPED at AppIntroActivity: entering the app opened nothing");
                return;
            }
            // Now the screen the intro opened, so the main screen is built from the intro's
            // intent.
            target = next.getComponent().getClassName();
        }
        Class<? extends Activity> main = activity(target);
        if (main == null) {
            return;
        }
        Activity mainActivity = Robolectric.buildActivity(main, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder tabs = new StringBuilder();
        View bar = mainActivity.findViewById(obnonia.qlmobile.newdongfang.hk.R.id.btmBar);
        if (bar instanceof ViewGroup) {
            // Collects the text of each direct TextView child of the bottom bar, joined with ", ";
            // other children are skipped.
            for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
                View tab = ((ViewGroup) bar).getChildAt(i);
                if (tab instanceof TextView) {
                    tabs.append(tabs.length() > 0 ? ", " : "").append(((TextView) tab).getText());
                }
            }
        }
        say("REACHED " + mainActivity.getClass().getName() + " with tabs [" + tabs + "]");
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Reported only if it is an AlertDialog that is still showing.
        if (shown instanceof android.app.AlertDialog && shown.isShowing()) {
            say("it shows a dialog: " + shadowOf((android.app.AlertDialog) shown).getMessage());
        }
        // left running: closing the main screen ends the process (QlMobileApp.ExitApp)
        org.greenrobot.eventbus.EventBus.getDefault().unregister(mainActivity);
    }

    private static boolean appInBuild() {
        try {
            Class.forName("com.obnonia.stock.AarApplication");
        } catch (ClassNotFoundException e) {
            return false;
        }
        // The class must load and must also be the Application that Robolectric actually created;
        // a plain Application counts as not in the build.
        return !RuntimeEnvironment.getApplication().getClass().equals(Application.class);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(String name) {
        try {
            // An unchecked cast to an Activity subclass. A missing class prints STOPPED and
            // returns null, which each caller stops on.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            say("STOPPED: " + name + " is not in the build yet");
            return null;
        }
    }

    /** Runs the main looper while the servers answer, until the activity starts another one. */
    private static Intent waitForNextActivity(Activity from) throws InterruptedException {
        // Polls for up to WAIT_MS, idling the main looper and sleeping 50 ms between passes so
        // that server replies can arrive.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            // Started intents with no component, such as an implicit settings action, are consumed
            // and skipped, since callers read the component's class name.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Every line carries the "[start] " prefix so it can be picked out of the build output.
     */
    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
