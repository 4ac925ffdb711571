/*
 * Tests the app's push paths. JPushReceiver stores a registration id. MsgDialogActivity fetches a
 * push message's action from the HTTP replacement server and opens it in WebViewActivity.
 * DialogActivity shows a price alert and opens a detail screen. Each dialog takes its message from
 * a sticky EventBus event posted before the activity is built; before every test the cfg cache is
 * cleared and the HTTP server started.
 */
package com.obnonia.stock.jpush;

import com.obnonia.wealth.Touch;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.DialogActivity;
import com.obnonia.wealth.base.MsgDialogActivity;
import com.obnonia.wealth.base.WebViewActivity;
import com.obnonia.wealth.hq.activity.QLPlateDetailActivity;
import com.obnonia.wealth.hq.activity.QLStockDetailActivity;
import com.obnonia.wealth.hq.bean.jsonbean.PushMsgEvent;
import com.obnonia.wealth.hq.bean.jsonbean.WarningMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import obnonia.qlmobile.newdongfang.hk.R;
import replacement.http.HttpReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the registration id is kept; a push message's action is fetched and run; a price
 * alert opens its stock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PushTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }

    /**
     * Started fresh for each test and stopped after it.
     */
    private HttpReplacementServer http;

    @Before
    public void setUp() throws Exception {
        http = new HttpReplacementServer().startForApp();
    }

    @After
    public void tearDown() {
        http.stop();
    }

    @Test
    public void registrationIdIsKept() {
        Intent registered = new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-0001");
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), registered);
        // The receiver keeps the id under the key jpush_regid in spUtils.
        assertEquals("reg-0001", QlMobileApp.getInstance().spUtils.getString("jpush_regid"));
    }

    @Test
    public void pushMessageFetchesItsActionAndOpensItsPage() throws Exception {
        QlMobileApp app = QlMobileApp.getInstance();
        // Gives the app a quote net, built from a one-address list, before the dialog is created.
        app.mHqNet = app.createHqNet(Collections.singletonList("127.0.0.1:19145|本地"));
        PushMsgEvent msg = new PushMsgEvent();
        msg.messageid = 1002;
        msg.message = "公告已更新";
        // Posted sticky so that the dialog, built after the post, still receives it.
        EventBus.getDefault().postSticky(msg);
        MsgDialogActivity dialog = Robolectric.buildActivity(MsgDialogActivity.class).setup().get();
        // Read by reflection so the loop below can wait until the HTTP fetch has filled it.
        java.lang.reflect.Field action = MsgDialogActivity.class.getDeclaredField("pushAction"); // fetched over HTTP
        action.setAccessible(true);
        // Waits up to 30 s, sleeping 20 ms and idling the main looper on each pass so the fetch's
        // result can be delivered.
        for (long end = System.currentTimeMillis() + 30000; action.get(dialog) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Touch.tap(dialog.findViewById(R.id.positiveButton));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The fetched action resolves to a page on the HTTP replacement server, passed in the url
        // extra.
        assertEquals("http://127.0.0.1:19180/notice.html", page.getStringExtra("url"));
    }

    @Test
    public void priceAlertShowsAndOpensTheStock() {
        QlMobileApp app = QlMobileApp.getInstance();
        app.mHqNet = app.createHqNet(Collections.singletonList("127.0.0.1:19145|本地"));
        WarningMsgEvent alert = new WarningMsgEvent();
        alert.code = "600000";
        alert.market = 1;
        alert.markettype = 1;
        alert.message = "浦发银行 涨幅超过5%";
        EventBus.getDefault().postSticky(alert);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // The dialog shows the alert's message text unchanged.
        assertEquals("浦发银行 涨幅超过5%", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Touch.tap(dialog.findViewById(R.id.positiveButton));
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(dialog).getNextStartedActivity();
        String screen = detail.getComponent().getClassName();
        // Either detail screen is accepted; the failure message names the one that opened.
        assertTrue(screen, screen.equals(QLStockDetailActivity.class.getName()) || screen.equals(QLPlateDetailActivity.class.getName()));
        // Tapping the positive button also finishes the dialog.
        assertTrue(dialog.isFinishing());
    }
}
