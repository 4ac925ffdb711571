package com.obnonia.wealth.main;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.wealth.hq.activity.QLHqLoginActivity;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.event.LoginState;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3, the main screen: tabs from [main], switching, notices, web page actions, back twice. */
@RunWith(RobolectricTestRunner.class)
public class QLMainActivityTest {

    private static QLMainActivity start() {
        QLMainActivity main = Robolectric.buildActivity(QLMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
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
