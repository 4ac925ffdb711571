/*
 * Attaches the news fragment to a bare activity and checks that its WebView was sent to the launch
 * page with the #/infoNewsList route appended. The plain Application in the config keeps the app's
 * own application class out of this test.
 */
package com.obnonia.wealth.main;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** News tab: a Cordova page on the news route of res/xml/config.xml's launch page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoWebviewFragmentTest {

    @Test
    public void newsTabLoadsTheNewsRouteOfTheLaunchPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoWebviewFragment news = new InfoWebviewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        // Runs whatever is queued on the main looper before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) news.getView().findViewById(R.id.cordovaWebView);
        assertEquals("http://127.0.0.1:19180/index.html#/infoNewsList", shadowOf(page).getLastLoadedUrl());
    }
}
