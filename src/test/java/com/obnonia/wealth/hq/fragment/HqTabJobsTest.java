/*
 * Drives the main screen's quotes tab against HttpReplacementServer and a quote session: each test
 * starts both and stops them afterwards in reverse order. The first test walks the seven pager
 * pages in order and waits on each page's headers, grids and lists until the served values appear.
 * It uses the helpers statically imported from QuoteTabs (mainScreen, page, header, waitForText
 * and the others). The second test holds one HTTP request open on a local socket while the pager
 * drops the 沪深 page, and checks that the request still gets its answer.
 */
package com.obnonia.wealth.hq.fragment;

import com.obnonia.wealth.Seen;
import com.obnonia.wealth.Touch;

import static com.obnonia.wealth.hq.QuoteTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.main.QLMainActivity;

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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The quotes tab of the main screen and its sub-tabs from [hq], against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HqTabJobsTest {
    /**
     * Set by login and handed back to logout, so each test ends its own quote session.
     */
    private Servers servers;
    private HttpReplacementServer http;

    @Before
    public void login() throws Exception {
        // The application instance is shared by later tests, so its held ini file is cleared
        // before the HTTP server and the quote login start.
        QlMobileApp.getInstance().mIniFile = null;
        http = new HttpReplacementServer().startForApp();
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        // Logs out before stopping the HTTP server, the reverse of the order in login.
        QuoteSession.logout(servers);
        http.stop();
    }

    @Test
    public void quotesTabShowsEachMarketPage() throws Exception {
        QLMainActivity main = mainScreen();
        ViewPager pager = quotesTab(main);
        // Seven pages, reached below as page indexes 0 through 6.
        assertEquals(7, pager.getAdapter().getCount());
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.hqCtrlBar);
        // Each bar child is a group whose first child is the title TextView. Each title must be
        // visible, not just present.
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            assertTrue(title.getText() + " shows on the bar", Seen.text(title));
        }

        // 沪深: index head [145,12], IPO counts over HTTP, hot plates, top-10 groups [145,117]
        final ExpandableListView groups = (ExpandableListView) page(pager, 0).findViewById(R.id.rankExListView);
        waitForText(header(groups, 0).findViewById(R.id.stockItemView), R.id.tv_now, "3222.45");
        waitForText(header(groups, 1), R.id.tv_ipo_detail, "今日:2申购  1上市  ");
        final android.widget.AbsListView plates = (android.widget.AbsListView) header(groups, 2).findViewById(R.id.gridView);
        // getView with a null convertView builds a fresh row from the adapter's data, so the check
        // reads the loaded data rather than whatever row is on screen.
        QuoteSession.waitFor("the hot plates", () -> "医药制造".equals(text(plates.getAdapter().getView(0, null, plates), R.id.tv_name)));
        assertEquals(6, plates.getAdapter().getCount());
        // The same tap toggles the grid's visibility, so the first tap hides it and the second
        // shows it again.
        Touch.tap(header(groups, 2).findViewById(R.id.rl_group)); // 热门板块 closed, then opened
        assertEquals(View.GONE, plates.getVisibility());
        Touch.tap(header(groups, 2).findViewById(R.id.rl_group));
        assertEquals(View.VISIBLE, plates.getVisibility());
        QuoteSession.waitFor("the 涨幅榜", () -> "恒瑞医药".equals(((Security) groups.getExpandableListAdapter().getChild(0, 0)).name));
        assertEquals("贵州茅台", ((Security) groups.getExpandableListAdapter().getChild(0, 4)).name);
        assertEquals("涨幅榜", text(groups.getExpandableListAdapter().getGroupView(0, true, null, groups), R.id.tv_label));
        assertEquals("1.19%", text(groups.getExpandableListAdapter().getChildView(0, 4, false, null, groups), R.id.tv_showValue));
        // getFlatListPosition turns the packed position of group 2 into its list row, and tapping
        // that row expands the group so that its children load.
        Touch.tapRow(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2))); // 成交额
        QuoteSession.waitFor("the 成交额 group", () -> "38.3亿".equals(text(groups.getExpandableListAdapter().getChildView(2, 0, false, null, groups), R.id.tv_showValue)));

        // 港股: index head, HK IPO counts, top-ten group
        final ExpandableListView hk = (ExpandableListView) page(pager, 1).findViewById(R.id.rankExListView);
        // The HK page has three headers in a different order from 沪深: the leaders grid is header 1
        // and the IPO counts are header 2.
        QuoteSession.waitFor("the HK headers", () -> hk.getHeaderViewsCount() == 3);
        waitForText(header(hk, 0).findViewById(R.id.stockItemView), R.id.tv_now, "385.60");
        waitForText(header(hk, 2), R.id.tv_ipo_detail, "今日:1申购  ");
        final android.widget.AbsListView hkLeaders = (android.widget.AbsListView) header(hk, 1).findViewById(R.id.gridView);
        QuoteSession.waitFor("the HK leaders", () -> "中信证券".equals(text(hkLeaders.getAdapter().getView(0, null, hkLeaders), R.id.tv_name)));
        // Position 5 is the sixth and last of the six leaders.
        assertEquals("汇丰控股", text(hkLeaders.getAdapter().getView(5, null, hkLeaders), R.id.tv_name)); // six HK stocks, none a Shanghai plate
        QuoteSession.waitFor("the HK 涨幅榜", () -> "中信证券".equals(((Security) hk.getExpandableListAdapter().getChild(0, 0)).name));

        // 美股: index head
        final ExpandableListView us = (ExpandableListView) page(pager, 2).findViewById(R.id.rankExListView);
        waitForText(header(us, 0).findViewById(R.id.stockItemView), R.id.tv_now, "190.30");
        waitForText(header(us, 0).findViewById(R.id.stockItemView3), R.id.tv_now, "179.60"); // the head's three slots
        QuoteSession.waitFor("the US 涨幅榜", () -> "特斯拉".equals(((Security) us.getExpandableListAdapter().getChild(0, 0)).name));

        // 排行: the sortable list [145,17]
        View hs = page(pager, 3).findViewById(R.id.hvScrollView);
        halfSecondLater(); // the page reads its cfg 500 ms after it is first shown
        QuoteSession.waitFor("the 沪A list", () -> firstCells(hs).startsWith("恒瑞医药,中信证券,浦发银行"));
        // findViewById(0) and findViewById(1) find the title bar's children by the numeric ids
        // they were given, one per sub-list.
        assertTrue("沪A shows", Seen.text((TextView) page(pager, 3).findViewById(R.id.titleBar).findViewById(0)));
        assertTrue("深A shows", Seen.text((TextView) page(pager, 3).findViewById(R.id.titleBar).findViewById(1)));
        // isShown is false if the view or any ancestor is not visible.
        assertFalse("the row counter stays off the rows at rest", hs.findViewById(R.id.textProgress).isShown());
        // Column 0 is 最新. The expected first names below are the served prices in ascending order.
        sortBy(hs, 0); // 最新, lowest first
        QuoteSession.waitFor("the 沪A list by price", () -> firstCells(hs).startsWith("工商银行,浦发银行,上汽集团"));

        // 指数: grid [145,117], then the list [145,17]
        View index = page(pager, 4);
        halfSecondLater();
        final ViewGroup grids = (ViewGroup) index.findViewById(R.id.fl_content).findViewById(R.id.ll_group);
        // The grid container must hold four children, and child 1 must be an AbsListView whose
        // first row is the expected index.
        QuoteSession.waitFor("the index grid", () -> grids.getChildCount() == 4
                && "上证指数".equals(text(((android.widget.AbsListView) grids.getChildAt(1)).getAdapter().getView(0, null, grids), R.id.tv_name)));
        assertTrue("列表 shows", Seen.text((TextView) index.findViewById(R.id.titleBar).findViewById(1)));
        Touch.tap(index.findViewById(R.id.titleBar).findViewById(1)); // 列表
        // Idles the main looper so that the switch to the list, posted by the tap, runs before
        // hvScrollView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View list = index.findViewById(R.id.hvScrollView);
        QuoteSession.waitFor("the index list", () -> firstCells(list).equals("创业板指,上证指数,深证成指")); // by change, highest first

        // 更多: each group's title above its entries
        ListView menu = (ListView) page(pager, 5).findViewById(R.id.listview);
        QuoteSession.waitFor("the market menu", () -> menu.getAdapter().getCount() > 0);
        // A frame of layout gives real positions, so the label's bottom can be compared with the
        // grid's top.
        QuoteSession.frame();
        View group = menu.getChildAt(0);
        assertTrue("沪深市场 above its entries", group.findViewById(R.id.tv_label).getBottom() <= group.findViewById(R.id.gridView).getTop());

        // 宫格: the grid of [指数宫格] quoted with [145,12]
        View index2 = page(pager, 6);
        halfSecondLater();
        final ViewGroup groups2 = (ViewGroup) index2.findViewById(R.id.ll_group);
        QuoteSession.waitFor("the index grid of 宫格", () -> groups2.getChildCount() == 1
                && "3222.45".equals(text(((android.widget.AbsListView) groups2.findViewById(R.id.gridView)).getAdapter().getView(0, null, groups2), R.id.tv_now)));

        // leaving the quotes tab and coming back
        tab(main, 0);
        tab(main, 1);
    }

    /** Paging past 沪深 drops its page and IPO counts while another screen's request waits for its answer: that request goes on. */
    @Test
    public void leavingTheIpoCountsKeepsOtherRequests() throws Exception {
        ViewPager pager = quotesTab(mainScreen());
        // Waits for the IPO counts first, so the 沪深 page has finished its own request before the
        // slow one starts.
        waitForText(header((ListView) page(pager, 0).findViewById(R.id.rankExListView), 1), R.id.tv_ipo_detail, "今日:2申购  1上市  ");
        final String[] answer = {null};
        // Port 0 picks a free port, bound to loopback with a backlog of 1. The socket never
        // answers until the test writes.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Pointing ql.http.redirect at the slow socket sends the next request there, as the
            // accept below waits for.
            System.setProperty("ql.http.redirect", "http://127.0.0.1:" + slow.getLocalPort());
            HttpClientHolder.getClient().get("http://other.example/page", new HttpCallback() {
                public void onSuccess(String body) { answer[0] = body; }
                public void onFailure(Throwable t) { answer[0] = String.valueOf(t); }
            });
            try (Socket request = slow.accept()) {
                // The property goes back to the HTTP server as soon as the request has arrived, so
                // page loads from here on reach the normal server.
                System.setProperty("ql.http.redirect", "http://127.0.0.1:" + http.port());
                page(pager, 6); // the 沪深 page, beyond the pager's five kept pages, is dropped
                // A minimal HTTP 200 reply: Content-Length 2 matches the two-byte body "ok".
                request.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes("UTF-8"));
                QuoteSession.waitFor("the other answer", () -> answer[0] != null);
            }
        }
        // onFailure would have stored the exception text, so "ok" proves the request survived the
        // dropped page.
        assertEquals("ok", answer[0]);
    }
}
