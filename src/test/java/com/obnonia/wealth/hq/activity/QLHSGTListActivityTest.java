/*
 * Opens 沪深港通 from the market menu and checks both Connect pages of its ViewPager: the turnover
 * head, each value beside its label, and the stock rows below. The HTTP server is started
 * alongside the quote servers because the head's figures are read over HTTP, and the teardown
 * stops both.
 */
package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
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

/** Stock Connect pages, each tab its Connect's plate members [145,24] under the day's turnover read over HTTP. */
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
    public void stockConnectTabsListTheirOwnStocksUnderTheTurnover() throws Exception {
        QLHSGTListActivity hsgt = fromMarketMenu("沪深港通", QLHSGTListActivity.class);
        ViewPager pages = (ViewPager) hsgt.findViewById(R.id.vp_view);
        // Each page is a fragment of the pager's adapter, and its root view is searched instead of
        // the activity because both pages hold views with the same ids.
        View north = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        waitForText(north, R.id.tv_real_buy, "18.25亿"); // 30.50 bought, 12.25 sold
        // Worked: 520.00 - 18.25 = 501.75, and 501.75 / 520.00 = 0.96490, shown to two places.
        assertEquals("96.49%", text(north, R.id.tv_percent)); // of the day's 520.00 line, 501.75 left
        View shanghai = north.findViewById(R.id.hvScrollView);
        QuoteSession.waitFor("沪股通's stocks", () -> firstCells(shanghai).equals(
                "浦发银行,贵州茅台,招商银行,中国平安,恒瑞医药,工商银行,中信证券,伊利股份,兴业银行,上汽集团"));
        // the turnover head above the board, each number after its label
        assertTrue("the turnover head above the board", north.findViewById(R.id.hsgt_headerview).getBottom() <= shanghai.getTop());
        int[] values = {R.id.tv_real_buy, R.id.tv_balance, R.id.tv_buy, R.id.tv_percent, R.id.tv_sell, R.id.tv_limit, R.id.tv_time};
        String[] labels = {"净买入", "当日余额", "买入", "余额占比", "卖出", "每日额度", "成交日期"};
        // Each label must be the sibling just before its value in the same parent row, so moving a
        // label or a value into another layout group breaks this check.
        for (int i = 0; i < values.length; i++) {
            View value = north.findViewById(values[i]);
            ViewGroup row = (ViewGroup) value.getParent();
            assertEquals(labels[i], ((TextView) row.getChildAt(row.indexOfChild(value) - 1)).getText().toString());
        }

        Touch.tap(((ViewGroup) hsgt.findViewById(R.id.indicator_view)).getChildAt(1)); // the 深股通 tab
        // Tapping the second indicator child switches the pager to page 1, whose fragment is then
        // read the same way.
        assertEquals(1, pages.getCurrentItem());
        View south = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        // A negative net buy means more was sold than bought on the 深股通 side.
        waitForText(south, R.id.tv_real_buy, "-1.90亿");
        View shenzhen = south.findViewById(R.id.hvScrollView);
        QuoteSession.waitFor("深股通's stocks", () -> firstCells(shenzhen).equals("平安银行,五粮液"));
    }
}
