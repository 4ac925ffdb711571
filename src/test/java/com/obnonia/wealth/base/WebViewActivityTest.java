package com.obnonia.wealth.base;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obnonia.wealth.hq.helper.WebUrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7, web pages: WebViewActivity loads its URL, and the page's android.openqlwebview opens the next one. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The page's own bridge call, answered by the screen it runs in; returns the screen it opened. */
    private static Intent openFrom(Intent page, String path) {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        ((WebViewActivity) shadowOf(web).getJavascriptInterface("android")).openqlwebview(path);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void pageOpensTheNextPageThroughTheBridge() {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:19180/notice.html");
        Intent next = openFrom(page, "news/1.html");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WebUrlHelper.BASE_URL + "news/1.html", next.getStringExtra("url"));
        assertEquals("Yes", next.getStringExtra("display_nav"));

        page.putExtra("display_nav", "No").putExtra("title", "公告");
        next = openFrom(page, "news/2.html");
        assertEquals(WebUrlHelper.BASE_URL + "news/2.html", next.getStringExtra("url"));
        assertEquals("公告", next.getStringExtra("title"));
    }
}
