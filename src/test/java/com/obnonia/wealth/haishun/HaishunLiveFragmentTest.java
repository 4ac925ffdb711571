/*
 * Checks the live tab fragment's WebView in three cases: it loads its page with JavaScript
 * enabled; it is paused while the fragment is hidden and resumed when it is shown; and it is
 * resumed only once the host activity itself resumes.
 */
package com.obnonia.wealth.haishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import obnonia.qlmobile.newdongfang.hk.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HaishunLiveFragmentTest {

    @Test
    public void liveTabShowsItsPageInAJavaScriptWebView() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HaishunLiveFragment live = new HaishunLiveFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();

        WebView web = (WebView) live.getView().findViewById(R.id.web_live);
        assertEquals("https://live.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void liveTabResumesItsPageWhenShownAgain() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HaishunLiveFragment live = new HaishunLiveFragment();
        // Adding and hiding in one commit creates the fragment already hidden, so its WebView has
        // been paused but never resumed.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).hide(live).commitNow();
        WebView web = (WebView) live.getView().findViewById(R.id.web_live);
        assertTrue(shadowOf(web).wasOnPauseCalled());
        assertFalse(shadowOf(web).wasOnResumeCalled());

        // Showing the same fragment again must call onResume on the WebView that was paused while
        // it was hidden.
        activity.getSupportFragmentManager().beginTransaction().show(live).commitNow();
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }

    @Test
    public void liveTabResumesItsPageWithTheScreen() {
        // The activity is created and started but not resumed, so the fragment added next sees no
        // resume yet.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create().start();
        HaishunLiveFragment live = new HaishunLiveFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        WebView web = (WebView) live.getView().findViewById(R.id.web_live);
        assertFalse(shadowOf(web).wasOnResumeCalled());

        // Resuming the activity carries the resume down through the fragment to its WebView.
        screen.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }
}
