/*
 * Checks the home tab's web page. loaded attaches a fragment to a bare FragmentActivity, idles the
 * looper and reads the last URL the shadow WebView loaded. The second test loads a blank page by
 * hand and then pauses and resumes the host. It shows that resuming brings back the launch page
 * after the logged-in user has changed, and not when nothing changed.
 */
package com.obnonia.wealth.main;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.cache.UserPrefs;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: a Cordova page on the launch page of res/xml/config.xml, loaded again when the user changes. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The configured launch page; the news tab test uses the same host and port.
     */
    private static final String LAUNCH = "http://127.0.0.1:19180/index.html";

    private static String loaded(android.support.v4.app.Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is ready right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) fragment.getView().findViewById(R.id.cordovaWebView);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void homeTabLoadsTheLaunchPage() {
        assertEquals(LAUNCH, loaded(HomeFragment.newInstance()));
    }

    @Test
    public void homeTabReloadsWhenTheUserChanges() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment home = HomeFragment.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) home.getView().findViewById(R.id.cordovaWebView);
        // A marker URL: if resume reloads, the launch page replaces it.
        page.loadUrl("about:blank");
        host.pause().resume();
        assertEquals("nothing changed: no reload", "about:blank", shadowOf(page).getLastLoadedUrl());

        // Logging in and storing a username is the change that makes the resume reload.
        QlMobileApp.getInstance().isHqUserLogin = true;
        UserPrefs.getInstance().putValue("username", "13800000001");
        host.pause().resume();
        assertEquals(LAUNCH, shadowOf(page).getLastLoadedUrl());
        // Reset because the flag lives on the app singleton, which later tests share.
        QlMobileApp.getInstance().isHqUserLogin = false;
    }
}
