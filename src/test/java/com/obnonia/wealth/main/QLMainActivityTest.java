package com.obnonia.wealth.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.wealth.hq.activity.QLHqLoginActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3, the main screen: tabs from [main], switching, notices, web page actions, back twice. */
@RunWith(RobolectricTestRunner.class)
public class QLMainActivityTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }


    private final List<QLMainActivity> started = new ArrayList<>();

    private QLMainActivity start() {
        QLMainActivity main = Robolectric.buildActivity(QLMainActivity.class).setup().get();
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
        assertEquals(5, bar.getChildCount());
        assertEquals("首页", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) bar.getChildAt(4)).getText().toString());
        assertTrue(bar.getChildAt(0).isSelected());

        bar.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_page);
        assertTrue(bar.getChildAt(4).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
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
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateApkActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:19180/ql.apk", download.getStringExtra("download_apk_url"));
    }

    @Test
    public void localWatchListMergeIsOffered() {
        QLMainActivity main = start();
        EventBus.getDefault().postSticky(new UploadSelfStockEvent());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.txt_local_data_add_self), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void webPageActionsOpenTheirScreens() {
        QLMainActivity main = start();
        EventBus.getDefault().post(new JsEventMessage(9));
        assertEquals(QLHqLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new JsEventMessage(15));
        assertEquals(QLSearchCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new JsEventMessage(17));
        assertEquals(QLMineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EventBus.getDefault().post(new JsEventMessage(16, new JSONArray().put("#/news").put("资讯")));
        assertEquals("#/news", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void backTwiceExits() {
        QLMainActivity main = start();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
