/*
 * Opens settings from the trade home's gear and exercises its rows in order: the auto-logout time,
 * the trade lock, the two password rows and logout. Each picker is its own activity started for a
 * result. The test opens it from the recorded intent, taps a row, checks the preference it writes
 * through PrefsHelper, then hands its result back to settings with receiveResult and checks the
 * label settings shows. Logout is checked by the app's login flag and by the trade tab's fragment
 * manager holding the login fragment again.
 */
package com.obnonia.wealth.tradenew.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;
import com.obnonia.wealth.tradenew.login.TradeLoginFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

/** Settings from the trade home's gear: the auto-logout time and the trade lock are picked and kept, the password rows open their screens; logout shows the login page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradeSettingActivityTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void logoutTimeIsKeptAndLogoutReturnsToTheLogin() throws Exception {
        servers = NewTradeSession.login();
        // Kept because the final check looks for the login fragment in this same manager after
        // logout.
        FragmentManager tab = NewTradeSession.tradeTab();
        NewTradeFrg home = NewTradeSession.find(tab, NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(R.id.iv_setting));
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        TradeSettingActivity settings = QuoteSession.open(TradeSettingActivity.class, open);

        Touch.tap(settings.findViewById(R.id.rl_loginouttime));
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        TradeTimeLinessActvity times = QuoteSession.open(TradeTimeLinessActvity.class, pick.intent);
        ListView list = (ListView) times.findViewById(R.id.listview);
        // Row 0 of the time list stores 5 under "loginingTime". Settings shows it as "5分钟" once
        // the result arrives.
        Touch.tapRow(list, 0);
        assertEquals(5, PrefsHelper.getInstance(times).getInt("loginingTime"));
        // Passes the picker's result code and intent to settings against the same request intent,
        // since the test must deliver results itself.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(times).getResultCode(), shadowOf(times).getResultIntent());
        assertEquals("5分钟", ((TextView) settings.findViewById(R.id.tv_time)).getText().toString());

        Touch.tap(settings.findViewById(R.id.rl_loginclear));
        pick = shadowOf(settings).getNextStartedActivityForResult();
        TradeTradelockActivity lock = QuoteSession.open(TradeTradelockActivity.class, pick.intent);
        // Row 1 of the lock list stores "C" under "setting_clear", which settings labels
        // "登录时输入交易密码".
        Touch.tapRow((ListView) lock.findViewById(R.id.lv_trade), 1);
        assertEquals("C", PrefsHelper.getInstance(lock).getString("setting_clear"));
        shadowOf(settings).receiveResult(pick.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        assertEquals("登录时输入交易密码", ((TextView) settings.findViewById(R.id.tv_choose)).getText().toString());

        Touch.tap(settings.findViewById(R.id.rl_chloginpwd));
        // The password rows start plain activities. Only the target class of each recorded intent
        // is checked, and neither screen is opened.
        assertEquals(TradeChangeLoginPasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Touch.tap(settings.findViewById(R.id.rl_chtradepwd));
        Intent trade = shadowOf(settings).getNextStartedActivity();
        assertEquals(TradeChangeTradePasswordActivity.class.getName(), trade.getComponent().getClassName());

        Touch.tap(settings.findViewById(R.id.btn_loginout));
        // Runs the main looper's pending tasks so that work queued by the logout tap completes
        // before the flag and the fragment are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(QlMobileApp.getInstance().isNewTradeLogin);
        // The login fragment is found in the trade tab's manager again, in place of the trade
        // home.
        assertNotNull(NewTradeSession.find(tab, TradeLoginFragment.class));
    }
}
