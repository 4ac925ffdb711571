/*
 * Drives the Mine tab against a local HaishunPages server, whose address is written to the
 * haishun_server preference before the fragment is added. The first test logs in through the child
 * login fragment and polls the main looper until the personal centre replaces it. It then checks
 * the posted credentials and the shown account, follows the product and contact entries into their
 * screens, and exercises the web screen's reload after login and its certificate error dialog. The
 * second test checks that a rejected password keeps the login fragment and stores no login info,
 * and that the guest button still opens the centre.
 */
package com.obnonia.wealth.haishun;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.haishun.model.Offset;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.http.HaishunPages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class HaishunMineFragmentTest {

    @Test
    public void loginPostsToGetUserThenPersonalCentreOpensProductsAndPages() throws Exception {
        // Port 0 lets the server pick a free port, which is read back through server.port(); the
        // finally block stops the server even when an assertion fails.
        HaishunPages server = new HaishunPages().start(0);
        try {
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            QlMobileApp.getInstance().spUtils = PrefsHelper.getInstance(activity);
            cn.feng.skin.manager.loader.SkinManager.getInstance().init(activity); // as the app does at start
            // Written before the fragment is added, so the login it sends goes to this run's local
            // server.
            QlMobileApp.getInstance().spUtils.putString("haishun_server", "http://127.0.0.1:" + server.port());
            HaishunMineFragment mine = new HaishunMineFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();

            // The Mine fragment hosts its pages as child fragments in R.id.rl_content; with no
            // login yet, that slot holds the login fragment.
            Fragment login = mine.getChildFragmentManager().findFragmentById(R.id.rl_content);
            assertTrue(login instanceof HaishunLoginFragment);
            ((EditText) login.getView().findViewById(R.id.et_user)).setText("lee");
            ((EditText) login.getView().findViewById(R.id.et_pwd)).setText("pw1");
            Touch.tap(login.getView().findViewById(R.id.btn_login));
            Fragment shown = login;
            // The server answers outside the main looper, so the loop sleeps 50 ms and drains the
            // looper up to 600 times (about 30 s), until another fragment takes the login
            // fragment's place.
            for (int i = 0; i < 600 && shown == login; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                shown = mine.getChildFragmentManager().findFragmentById(R.id.rl_content);
            }
            // The server keeps each request body; the first is the login post, whose JSON carries
            // the user name and password typed above.
            org.json.JSONObject json = new org.json.JSONObject(server.requests.get(0));
            assertEquals("lee", json.getString("UserName"));
            assertEquals("pw1", json.getString("PassWord"));
            assertTrue(shown instanceof HaishunPerCenterFragment);
            assertEquals("lee", ((TextView) shown.getView().findViewById(R.id.tv_account)).getText().toString());
            assertEquals("VIP", ((TextView) shown.getView().findViewById(R.id.tv_grade)).getText().toString());
            // The login must leave a User cookie set for the advisory site's domain.
            assertTrue(CookieManager.getInstance().getCookie("app.advisory.example").contains("User="));

            Touch.tap(shown.getView().findViewById(R.id.ll_product));
            // Robolectric only records the started intent, so the product screen is built by hand
            // from that intent before its list is counted.
            Intent products = shadowOf(activity).getNextStartedActivity();
            HaishunProductListActivity list = Robolectric.buildActivity(HaishunProductListActivity.class, products).setup().get();
            assertEquals(3, ((ListView) list.findViewById(R.id.lv_product)).getAdapter().getCount());
            Touch.tap(list.findViewById(R.id.iv_back));
            assertTrue(list.isFinishing());

            Touch.tap(shown.getView().findViewById(R.id.ll_contact));
            Intent page = shadowOf(activity).getNextStartedActivity();
            HaishunWebActivity web = Robolectric.buildActivity(HaishunWebActivity.class, page).setup().get();
            assertEquals("http://app.advisory.example/aboutme.html",
                    shadowOf((android.webkit.WebView) web.findViewById(R.id.webCheck)).getLastLoadedUrl());

            // the page's own login finishes with the user cookie set: the start page loads again, once
            Offsets offsets = new Offsets();
            // Counts the Offset events posted on the default bus while the three pages finish; the
            // subscriber is unregistered in finally so later tests are unaffected.
            EventBus.getDefault().register(offsets);
            try {
                android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webCheck);
                WebViewClient client = shadowOf(view).getWebViewClient();
                client.onPageFinished(view, "http://app.advisory.example/login.html");
                client.onPageFinished(view, "http://app.advisory.example/home.html");
                client.onPageFinished(view, "http://app.advisory.example/aboutme.html");
                // Login, home and aboutme finishing in that order must add up to exactly one
                // Offset post.
                assertEquals(1, offsets.posted);
            } finally {
                EventBus.getDefault().unregister(offsets);
            }

            // a certificate error on the page: the dialog's 继续 cancels the load, it does not go past the error
            final String[] answer = new String[1];
            WebViewClient pageClient = shadowOf((android.webkit.WebView) web.findViewById(R.id.webCheck)).getWebViewClient();
            // The view and the SslError are passed as null; the handler is a stub that records
            // which of its two methods the dialog's button calls.
            pageClient.onReceivedSslError(null, new SslErrorHandler() {
                @Override
                public void proceed() {
                    answer[0] = "proceed";
                }

                @Override
                public void cancel() {
                    answer[0] = "cancel";
                }
            }, null);
            Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("cancel", answer[0]);
        } finally {
            server.stop();
        }
    }

    public static class Offsets {
        int posted;

        @Subscribe
        public void onEvent(Offset offset) {
            posted++;
        }
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() throws Exception {
        HaishunPages server = new HaishunPages().start(0);
        try {
            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            QlMobileApp.getInstance().spUtils = PrefsHelper.getInstance(activity);
            QlMobileApp.getInstance().spUtils.putString("haishun_server", "http://127.0.0.1:" + server.port());
            HaishunMineFragment mine = new HaishunMineFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
            Fragment login = mine.getChildFragmentManager().findFragmentById(R.id.rl_content);
            ((EditText) login.getView().findViewById(R.id.et_user)).setText("lee");
            ((EditText) login.getView().findViewById(R.id.et_pwd)).setText("wrong");
            Touch.tap(login.getView().findViewById(R.id.btn_login));
            // Polls until the first toast appears, taken as the sign that the failed login's
            // answer was handled, for at most 600 rounds of 50 ms.
            for (int i = 0; i < 600 && ShadowToast.shownToastCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one request reached the server, so the rejection did not lead to a second
            // post.
            assertEquals(1, server.requests.size());
            assertTrue(mine.getChildFragmentManager().findFragmentById(R.id.rl_content) instanceof HaishunLoginFragment);
            assertEquals("", QlMobileApp.getInstance().spUtils.getString("HaiShunLoginInfo"));

            // the guest button still lets the user in, as a guest
            Touch.tap(login.getView().findViewById(R.id.tv_youke));
            // The guest path waits on no server reply, so a single drain of the main looper is
            // enough before the child slot is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = mine.getChildFragmentManager().findFragmentById(R.id.rl_content);
            assertEquals("游客", ((TextView) shown.getView().findViewById(R.id.tv_account)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
