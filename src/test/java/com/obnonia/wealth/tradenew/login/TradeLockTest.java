package com.obnonia.wealth.tradenew.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.net.NetClient;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

/** Trade lock: the trade connection's keep-alive timer (3 h without a request) locks the trade, and the trade tab says so (its OK closes the notice) and returns to the login (EventMessage 4/208). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradeLockTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void keepAliveLocksTheTradeTab() throws Exception {
        servers = NewTradeSession.login();
        FragmentManager tab = NewTradeSession.tradeTab();
        assertNotNull(NewTradeSession.find(tab, NewTradeFrg.class));
        Method keepAlive = NetClient.class.getDeclaredMethod("onKeepAlive");
        keepAlive.setAccessible(true);
        keepAlive.invoke(QlMobileApp.getInstance().mTradeNewNet); // what the timer calls after 3 h
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("交易已锁定，请重新登录。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString());
        assertFalse(QlMobileApp.getInstance().isNewTradeLogin);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(NewTradeSession.find(tab, TradeLoginFragment.class));
    }

    /** A lock that comes while another tab is shown logs the account out all the same: back on the trade tab the login shows. */
    @Test
    public void keepAliveBehindAnotherTabLocksTheTradeTab() throws Exception {
        servers = NewTradeSession.login();
        FragmentManager tab = NewTradeSession.tradeTab();
        ViewGroup bar = (ViewGroup) NewTradeSession.find(tab, NewTradeFrg.class).getActivity().findViewById(R.id.btmBar);
        Touch.tap(bar.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        Method keepAlive = NetClient.class.getDeclaredMethod("onKeepAlive");
        keepAlive.setAccessible(true);
        keepAlive.invoke(QlMobileApp.getInstance().mTradeNewNet);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(QlMobileApp.getInstance().isNewTradeLogin);
        Touch.tap(bar.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(NewTradeSession.find(tab, TradeLoginFragment.class));
    }
}
