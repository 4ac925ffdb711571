package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        // the turnover head above the board, each number after its label
        assertTrue("the turnover head above the board", north.findViewById(R.id.hsgt_headerview).getBottom() <= rows.getTop());
        int[] values = {R.id.tv_real_buy, R.id.tv_balance, R.id.tv_buy, R.id.tv_percent, R.id.tv_sell, R.id.tv_limit, R.id.tv_time};
        String[] labels = {"净买入", "当日余额", "买入", "余额占比", "卖出", "每日额度", "成交日期"};
        for (int i = 0; i < values.length; i++) {
            View value = north.findViewById(values[i]);
            ViewGroup row = (ViewGroup) value.getParent();
            assertEquals(labels[i], ((TextView) row.getChildAt(row.indexOfChild(value) - 1)).getText().toString());
        }
    }
}
