/*
 * Opens the 银行板块 board from the market menu through the shared QuoteTabs helpers and waits until
 * the rows' first cells list its five members in the order the server sends. It then taps a column
 * header and waits for the reordered list. The login in the setup and the logout in the teardown
 * bracket each run against the servers that QuoteSession starts.
 */
package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.hq.QuoteTabs.*;

import android.view.View;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.Servers;

/** A board of the market menu as a list of its members [145,24], sorted by the tapped column. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLHKStockListActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        // The app object is shared across runs, so its ini field is cleared before each login.
        QlMobileApp.getInstance().mIniFile = null;
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    @Test
    public void boardListsItsMembers() throws Exception {
        QLHKStockListActivity board = fromMarketMenu("银行板块", QLHKStockListActivity.class);
        View rows = board.findViewById(R.id.hvScrollView);
        QuoteSession.waitFor("the board's members", () -> firstCells(rows).equals("浦发银行,平安银行,招商银行,工商银行,兴业银行"));
        sortBy(rows, 1); // 涨幅, lowest first
        QuoteSession.waitFor("lowest change first", () -> firstCells(rows).equals("平安银行,工商银行,兴业银行,招商银行,浦发银行"));
    }
}
