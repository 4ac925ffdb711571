/*
 * Opens 上证A股 from the market menu and checks its ranked list: ten rows in the server's order, the
 * one-time tip dialog, and sorting by the first column in both directions. It also checks the
 * search and back buttons.
 */
package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.Servers;

/** A market of the market menu as a ranked list [145,17], sorted by the tapped column; its search and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLStockListActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        // The shared app's ini field is cleared before each login.
        QlMobileApp.getInstance().mIniFile = null;
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    @Test
    public void rankedListSortsByColumn() throws Exception {
        QLStockListActivity list = fromMarketMenu("上证A股", QLStockListActivity.class);
        View rows = list.findViewById(R.id.hvScrollView);
        // The first five rows are checked by prefix, and the row count is checked separately.
        QuoteSession.waitFor("the 上证A股 list", () -> firstCells(rows).startsWith("恒瑞医药,中信证券,浦发银行,招商银行,贵州茅台"));
        assertEquals(10, firstCells(rows).split(",").length);
        // The tip dialog is dismissed before any header is tapped.
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm)); // the list's tip, shown once
        sortBy(rows, 0); // 最新, lowest first
        QuoteSession.waitFor("lowest price first", () -> firstCells(rows).startsWith("工商银行,浦发银行,上汽集团"));
        // Tapping the same header again reverses the order.
        sortBy(rows, 0); // highest first
        QuoteSession.waitFor("highest price first", () -> firstCells(rows).startsWith("贵州茅台,中国平安,恒瑞医药"));
        Touch.tap(list.findViewById(R.id.iv_search));
        // The search icon starts the search screen, which Robolectric records as the next started
        // activity.
        assertEquals(QLSearchCodeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        Touch.tap(list.findViewById(R.id.iv_back));
        // The back icon ends the screen.
        assertTrue(list.isFinishing());
    }
}
