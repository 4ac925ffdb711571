package com.obnonia.wealth.hq.activity;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.server.Servers;

/** Job 5: a market of the market menu as a ranked list [145,17], sorted by the tapped column. */
@RunWith(RobolectricTestRunner.class)
public class QLStockListActivityTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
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
        QuoteSession.waitFor("the 上证A股 list", () -> firstCells(rows).startsWith("恒瑞医药,中信证券,浦发银行,招商银行,贵州茅台"));
        assertEquals(10, firstCells(rows).split(",").length);
        sortBy(rows, 0); // 最新, lowest first
        QuoteSession.waitFor("lowest price first", () -> firstCells(rows).startsWith("工商银行,浦发银行,上汽集团"));
        sortBy(rows, 0); // highest first
        QuoteSession.waitFor("highest price first", () -> firstCells(rows).startsWith("贵州茅台,中国平安,恒瑞医药"));
    }
}
