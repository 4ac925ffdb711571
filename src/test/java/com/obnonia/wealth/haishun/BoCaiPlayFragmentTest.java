package com.obnonia.wealth.haishun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendarel.IBocaiThirdLoginCallBack;
import com.fendarel.IThirdCallBack;
import com.fendarel.Router;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import obnonia.qlmobile.newdongfang.hk.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoCaiPlayFragmentTest {

    @Test
    public void playPageTalksToTheAppAndItsH5PaymentsStayUnpaid() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        QlMobileApp.getInstance().spUtils = PrefsHelper.getInstance(activity);
        QlMobileApp.getInstance().spUtils.putString("playurl", "http://127.0.0.1:19180/bocai/play.html");
        BoCaiPlayFragment play = new BoCaiPlayFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, play).commitNow();
        WebView web = (WebView) play.getView().findViewById(R.id.bocai_play);
        assertEquals("http://127.0.0.1:19180/bocai/play.html", shadowOf(web).getLastLoadedUrl());

        // JS object "android": isApp, and thirdLogin through the host's callback back to the page's wx().
        BoCaiPlayFragment js = (BoCaiPlayFragment) shadowOf(web).getJavascriptInterface("android");
        assertEquals(1, js.isApp());
        Router.getInstance().addBocaiLoginListener(new IBocaiThirdLoginCallBack() {
            @Override
            public void onLogin(Context context, int startSign, IThirdCallBack callBack) {
                callBack.onSuccess("{\"openId\":\"w" + startSign + "\"}");
            }
        });
        js.thirdLogin(2);
        assertEquals("javascript:wx(\"{\\\"openId\\\":\\\"w2\\\"}\")", shadowOf(web).getLastLoadedUrl());

        // Alipay H5 pay: the stand-in takes no payment, so the page itself loads with its Referer.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/h5pay.htm?order=1"));
        assertEquals("https://mclient.alipay.com/h5pay.htm?order=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://referer.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // WeChat H5 pay goes to the WeChat app.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepayid=1", wx.getDataString());
    }

    @Test
    public void lotteryHomeAndMineTabsShowThePagesTheirPrefsName() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        QlMobileApp.getInstance().spUtils = PrefsHelper.getInstance(activity);
        QlMobileApp.getInstance().spUtils.putString("homeurl", "http://127.0.0.1:19180/bocai/home.html");
        QlMobileApp.getInstance().spUtils.putString("mineurl", "http://127.0.0.1:19180/bocai/mine.html");
        BoCaiHomeFragment home = new BoCaiHomeFragment();
        BoCaiMineFragment mine = new BoCaiMineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home)
                .add(android.R.id.content, mine).commitNow();
        assertEquals("http://127.0.0.1:19180/bocai/home.html",
                shadowOf((WebView) home.getView().findViewById(R.id.bocai_home)).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:19180/bocai/mine.html",
                shadowOf((WebView) mine.getView().findViewById(R.id.bocai_mine)).getLastLoadedUrl());
    }
}
