package com.obnonia.wealth.haishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
