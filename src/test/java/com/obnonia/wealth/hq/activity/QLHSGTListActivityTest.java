package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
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

import replacement.http.HttpReplacementServer;
import replacement.server.Servers;

/** Job 7: Stock Connect pages, a board's members [145,24] under the day's turnover read over HTTP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QLHSGTListActivityTest {
    private Servers servers;
    private HttpReplacementServer http;

    @Before
    public void login() throws Exception {
        QlMobileApp.getInstance().mIniFile = null;
        http = new HttpReplacementServer().startForApp();
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
        http.stop();
    }

    @Test
    public void stockConnectShowsTurnoverAndBoard() throws Exception {
        QLHSGTListActivity hsgt = fromMarketMenu("沪深港通", QLHSGTListActivity.class);
        ViewPager pages = (ViewPager) hsgt.findViewById(R.id.vp_view);
        View north = page(pages, 0);
        waitForText(north, R.id.tv_real_buy, "18.25亿"); // 30.50 bought, 12.25 sold
        assertEquals("96.49%", text(north, R.id.tv_percent)); // of the day's 520.00 line, 501.75 left
        View rows = north.findViewById(R.id.hvScrollView);
        QuoteSession.waitFor("the board's members", () -> firstCells(rows).equals("浦发银行,平安银行,招商银行,工商银行,兴业银行"));
        waitForText(page(pages, 1), R.id.tv_real_buy, "-1.90亿");
    }
}
