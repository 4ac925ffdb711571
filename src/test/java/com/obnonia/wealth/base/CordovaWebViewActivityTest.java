package com.obnonia.wealth.base;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obnonia.wealth.main.JsEventMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7, web pages: Cordova pages take app routes under the launch page; plain pages load as given. */
@RunWith(RobolectricTestRunner.class)
public class CordovaWebViewActivityTest {

    @Test
    public void appRouteOpensUnderTheLaunchPageAndQuitViewCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaWebViewActivity.class)
                .putExtra("title", "修改密码").putExtra("url", "#/changePwd").putExtra("isHideTitle", "1");
        CordovaWebViewActivity page = Robolectric.buildActivity(CordovaWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) page.findViewById(R.id.cordovaWebView);
        assertEquals("http://127.0.0.1:19180/index.html#/changePwd", shadowOf(web).getLastLoadedUrl());

        EventBus.getDefault().post(new JsEventMessage(11));
        assertTrue(page.isFinishing());
    }

    @Test
    public void plainPageLoadsItsAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:19180/notice.html").putExtra("title", "公告");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:19180/notice.html", shadowOf(web).getLastLoadedUrl());
    }
}
