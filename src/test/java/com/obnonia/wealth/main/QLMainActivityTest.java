/*
 * Exercises the main screen built from the cfg on a 360×640 screen. It covers the bottom-bar tabs,
 * switching to the mine tab, and the notices and update offers carried by sticky LoginState
 * events. It also covers merging a local watch list, the actions web pages send as JsEventMessage
 * codes, the JsBridge user lookup and leaving with back twice. start() builds each screen, idles
 * the looper and remembers the screen so tearDown can take it off the event bus. Tests that need
 * the quote connection log in to replacement servers through QuoteSession and log out in finally.
 */
package com.obnonia.wealth.main;

import com.obnonia.wealth.Seen;
import com.obnonia.wealth.Touch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.CordovaWebViewActivity;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.activity.QLHqLoginActivity;
import com.obnonia.wealth.hq.activity.QLJSBridgeWebViewActivity;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.hq.activity.QLStockDetailActivity;
import com.obnonia.wealth.hq.activity.QLStockListActivity;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.event.LoginState;
import com.obnonia.wealth.hq.event.UploadSelfStockEvent;
import com.obnonia.wealth.hq.widget.UpdateApkActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs from [main], switching, notices, watch-list merge, web page actions, back twice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLMainActivityTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }


    /**
     * Every screen built by start(); without unregistering them, screens from earlier tests would
     * keep getting later tests' events.
     */
    private final List<QLMainActivity> started = new ArrayList<>();

    private QLMainActivity start() {
        QLMainActivity main = Robolectric.buildActivity(QLMainActivity.class).setup().get();
        // Idled so work posted during creation, such as dialogs from sticky events, has run before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        started.add(main);
        return main;
    }

    /** Main screens are left open (closing one ends the process) but taken off the event bus. */
    @After
    public void tearDown() {
        for (QLMainActivity main : started) {
            EventBus.getDefault().unregister(main);
        }
    }

    @Test
    public void tabsComeFromTheCfgAndSwitchTheirPages() {
        QLMainActivity main = start();
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.btmBar);
        // The six tabs come from the cfg, and every label must be visible on the bar.
        assertEquals(6, bar.getChildCount());
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView label = (TextView) bar.getChildAt(i);
            assertTrue(label.getText() + " shows on the bar", Seen.text(label));
        }
        assertEquals("首页", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) bar.getChildAt(4)).getText().toString());
        // The first tab starts selected.
        assertTrue(bar.getChildAt(0).isSelected());

        Touch.tap(bar.getChildAt(4));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_page);
        assertTrue(bar.getChildAt(4).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        // Pages can stay attached but hidden, so the check looks for a MineFragment that isn't
        // hidden rather than only the fragment in fl_page.
        boolean mineShown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            mineShown |= f instanceof MineFragment && !f.isHidden();
        }
        assertTrue(String.valueOf(shown), mineShown);
    }

    @Test
    public void loginNoticeFromTheStickyLoginStateIsShown() {
        LoginState state = new LoginState();
        state.secCorp = "系统将于今晚升级";
        // Posted sticky before start, so the screen receives it when it registers during creation.
        EventBus.getDefault().postSticky(state);
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统将于今晚升级", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void updateOfferOpensTheDownload() {
        LoginState state = new LoginState();
        state.certContainer = "发现新版本";
        state.dialogMessage = "http://127.0.0.1:19180/ql.apk";
        EventBus.getDefault().postSticky(state);
        QLMainActivity main = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", shadowOf(dialog).getMessage().toString());
        // Accepting the offer starts UpdateApkActivity with the offer's URL.
        Touch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateApkActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:19180/ql.apk", download.getStringExtra("download_apk_url"));
    }

    @Test
    public void localWatchListMergeUploadsOrClearsTheLocalList() throws Exception {
        Servers servers = QuoteSession.login();
        try {
            QLMainActivity main = start();
            final QlMobileApp app = QlMobileApp.getInstance();
            // Two local codes with an empty stored self_list set up the merge question.
            SelfStockController.getInstance().load("01600000,02000001", "1:2|2:0");
            app.spUtils.putString("self_list", "");
            // The upload event makes the screen ask whether to add the local list.
            EventBus.getDefault().postSticky(new UploadSelfStockEvent());
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.txt_local_data_add_self), shadowOf(dialog).getMessage().toString());
            // Accepting uploads the local list; the wait ends once self_list holds both codes.
            Touch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            QuoteSession.waitFor("the uploaded list kept", () -> "01600000,02000001".equals(app.spUtils.getString("self_list")));

            // Posted again to get the same question, this time to decline it.
            EventBus.getDefault().postSticky(new UploadSelfStockEvent());
            shadowOf(Looper.getMainLooper()).idle();
            Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
            shadowOf(Looper.getMainLooper()).idle();
            // Declining empties both the controller's list and the stored one.
            assertEquals("", SelfStockController.getInstance().getCodeList());
            assertEquals("", app.spUtils.getString("self_list"));
        } finally {
            QuoteSession.logout(servers);
        }
    }

    @Test
    public void webPageActionsOpenTheirScreens() throws Exception {
        QLMainActivity main = start();
        // Each code is a web page action; the screen starts its activity while the post is
        // delivered, so no idling is needed before each check.
        EventBus.getDefault().post(new JsEventMessage(9));
        assertEquals(QLHqLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new JsEventMessage(15));
        assertEquals(QLSearchCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new JsEventMessage(17));
        assertEquals(QLMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Code 16 takes a route and a title, and the page it opens shows its title bar.
        EventBus.getDefault().post(new JsEventMessage(16, new JSONArray().put("#/news").put("资讯")));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("#/news", page.getStringExtra("url"));
        assertEquals(View.VISIBLE, Robolectric.buildActivity(CordovaWebViewActivity.class, page).setup().get().findViewById(R.id.rl_title).getVisibility());
        // Code 1 opens the ranking list, with its cfg entry serialized in stockcfginfo.
        EventBus.getDefault().post(new JsEventMessage(1));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(QLStockListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("涨跌排行", ((DateRange) list.getSerializableExtra("stockcfginfo")).name);
        // Code 10 takes a stock code, a second field and a jump type.
        EventBus.getDefault().post(new JsEventMessage(10, new JSONArray().put("600000").put("1").put("0")));
        assertEquals(QLStockDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new JsEventMessage(22));
        assertEquals("#/ipo/soon_issue", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // Code 0 switches to the self-stock tab instead of starting a screen, so the looper is
        // idled before the bar is checked.
        EventBus.getDefault().post(new JsEventMessage(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the self-stock tab", ((ViewGroup) main.findViewById(R.id.btmBar)).getChildAt(2).isSelected());
        assertEquals("自选", ((TextView) ((ViewGroup) main.findViewById(R.id.btmBar)).getChildAt(2)).getText().toString());
    }

    @Test
    public void webPageOpensAStockWithoutAJumpType() {
        QLMainActivity main = start();
        // Only two arguments are given, with the jump type left out, and the detail screen still
        // opens.
        EventBus.getDefault().post(new JsEventMessage(10, new JSONArray().put("600000").put("1")));
        assertEquals(QLStockDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Code 34 with a non-numeric code still starts some screen.
        EventBus.getDefault().post(new JsEventMessage(34, new JSONArray().put("AAPL").put("1")));
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void webPageGetsTheLoggedInUser() throws Exception {
        Servers servers = QuoteSession.login("13800000001", "123456"); // as the splash and 我的 log in
        try {
            QLMainActivity main = start();
            // Code 31 opens a JsBridge web page with a URL and a title.
            EventBus.getDefault().post(new JsEventMessage(31, new JSONArray().put("http://127.0.0.1:19180/index.html").put("活动")));
            // The answer is the bridge's callback call for cb1, carrying the logged-in name and
            // password with an empty nickname and image URL.
            assertEquals("a logged-in user's page asks for the user (getUserInfo) and is answered",
                    "WebViewJavascriptBridge._handleResponse(\"cb1\",\"{\\\"u\\\":\\\"13800000001\\\",\\\"p\\\":\\\"123456\\\",\\\"n\\\":\\\"\\\",\\\"imageUrl\\\":\\\"\\\"}\")",
                    askUserInfo(shadowOf(main).getNextStartedActivity()));
        } finally {
            QuoteSession.logout(servers);
        }
    }

    /** Opens the JsBridge page, calls its getUserInfo handler as the page's bridge does, and taps its back. */
    private static String askUserInfo(Intent page) throws Exception {
        QLJSBridgeWebViewActivity bridge = Robolectric.buildActivity(QLJSBridgeWebViewActivity.class, page).setup().get();
        try {
            WebView web = (WebView) bridge.findViewById(R.id.webview);
            // The native bridge object the page calls into; its send method is reached by
            // reflection and made accessible.
            Object js = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
            Method send = js.getClass().getDeclaredMethod("send", String.class, String.class, String.class);
            send.setAccessible(true);
            // The same handler name, empty data and callback id that the page's bridge would send.
            send.invoke(js, "getUserInfo", "", "cb1");
            shadowOf(Looper.getMainLooper()).idle();
            // The reply is the last script evaluated in the WebView.
            String answer = shadowOf(web).getLastEvaluatedJavascript();
            Touch.tap(bridge.findViewById(R.id.iv_back));
            assertTrue("back closes the page", bridge.isFinishing());
            return answer;
        } finally {
            // Cleared even if the page fails, so later tests don't start logged in.
            LoginManager.getInstance().setUserLogin(false);
        }
    }

    @Test
    public void backTwiceExits() {
        QLMainActivity main = start();
        // The first back keeps the screen open; the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
