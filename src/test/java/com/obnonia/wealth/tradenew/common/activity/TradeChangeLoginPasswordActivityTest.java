/*
 * Drives the login-password change end to end: log in, tap the trade home's gear to open settings,
 * tap the password row, then fill the change form first with a wrong old password and then with
 * the right one. Each screen is opened from the intent that the previous tap recorded, so the
 * steps must run in this order. After submitting, the test waits for the form to finish, then
 * checks that both the server's account record and the app's stored account info hold the new
 * password.
 */
package com.obnonia.wealth.tradenew.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Change the login password from the settings: only the right old password enables it; 146/30 keeps the new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradeChangeLoginPasswordActivityTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void loginPasswordIsChanged() throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(R.id.iv_setting));
        TradeSettingActivity settings = QuoteSession.open(TradeSettingActivity.class,
                shadowOf(home.getActivity()).getNextStartedActivity());
        Touch.tap(settings.findViewById(R.id.rl_chloginpwd));
        Intent open = shadowOf(settings).getNextStartedActivity();
        TradeChangeLoginPasswordActivity change = QuoteSession.open(TradeChangeLoginPasswordActivity.class, open);

        Touch.tap(change.findViewById(R.id.et_original));
        ((EditText) change.findViewById(R.id.et_original)).setText("000000");
        Touch.tap(change.findViewById(R.id.et_new1));
        ((EditText) change.findViewById(R.id.et_new1)).setText("222222");
        Touch.tap(change.findViewById(R.id.et_new2));
        ((EditText) change.findViewById(R.id.et_new2)).setText("222222");
        // The old password "000000" is not the account's, so the submit button must stay
        // unclickable even though the two new entries match.
        assertFalse(change.findViewById(R.id.btn_sure).isClickable());
        Touch.tap(change.findViewById(R.id.et_original));
        ((EditText) change.findViewById(R.id.et_original)).setText("111111");
        Touch.tap(change.findViewById(R.id.btn_sure));
        // Looked up before the wait. The later assertion reads this same object, so it relies on
        // the server updating the record in place.
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // The form finishing marks the change as done. Checking the passwords before this would
        // race the request.
        TradeSession.await("the change", () -> change.isFinishing());
        assertEquals("222222", account.password);
        // The app's own copy of the account info must carry the new password as well as the
        // server's.
        assertEquals("222222", QlMobileApp.getInstance().newsAccountInfo.info.password);
    }
}
