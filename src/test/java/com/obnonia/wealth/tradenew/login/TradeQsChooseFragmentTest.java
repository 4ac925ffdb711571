/*
 * Only the quote session is logged in, so the trade tab shows the broker choice. Tapping the first
 * broker records an intent for NewTradeLoginActivity carrying the broker's config and server file
 * names. The test then builds that activity from the same intent and checks the broker name and
 * that the login button becomes clickable once both account and password are filled.
 */
package com.obnonia.wealth.tradenew.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

/**
 * From the trade tab with no broker chosen: the broker list of trade_server0.json opens the
 * login screen with that broker's files; the screen shows the broker and takes account and password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradeQsChooseFragmentTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void brokerChoiceOpensItsLoginScreen() throws Exception {
        servers = QuoteSession.login();
        TradeQsChooseFragment choose = NewTradeSession.find(NewTradeSession.tradeTab(), TradeQsChooseFragment.class);
        RecyclerView brokers = (RecyclerView) choose.getView().findViewById(R.id.recyclerView);
        Touch.tap(brokers.getChildAt(0));
        // Robolectric only records the started intent here; the login activity is built from it
        // further down.
        Intent open = shadowOf(choose.getActivity()).getNextStartedActivity();
        assertEquals(NewTradeLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("qlmobile_dongfang_product.cfg", open.getStringExtra("cfgfile"));
        assertEquals("trade_server0.json", open.getStringExtra("tradefile"));

        // Building from the recorded intent gives the activity the same cfgfile and tradefile
        // extras that the broker list sent.
        NewTradeLoginActivity login = QuoteSession.open(NewTradeLoginActivity.class, open);
        assertEquals("东方证券", ((TextView) login.findViewById(R.id.tv_qs)).getText().toString());
        // With account and password both empty, the login button starts out unclickable.
        assertFalse(login.findViewById(R.id.btn_login_trade).isClickable());
        Touch.tap(login.findViewById(R.id.et_user));
        ((EditText) login.findViewById(R.id.et_user)).setText("10000001");
        Touch.tap(login.findViewById(R.id.et_pwd));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("111111");
        // The button turns clickable only after both fields hold text.
        assertTrue(login.findViewById(R.id.btn_login_trade).isClickable());
    }
}
