/*
 * Walks the self-selected tab with a quote session opened before each test and closed after it. A
 * store of codes and groups is loaded, and the tab's list fills from the server. The test checks
 * the column heads against the rows by on-screen position, switches to the grid and sorts it, and
 * changes group through the title popup. Last, it stops the servers and expects the list to fall
 * back to locally kept stocks. screenX and screenY read on-screen coordinates, so they are used
 * only after QuoteSession.frame has laid the views out.
 */
package com.obnonia.wealth.hq.fragment;

import com.obnonia.wealth.Touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.StockSnapshot;
import com.obnonia.wealth.hq.helper.SelfStockStore;

import obnonia.qlmobile.newdongfang.hk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import replacement.server.Servers;

/** The self-selected tab from the main screen against the replacement quote server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SelfCodeJobsTest {
    private Servers servers;

    @Before
    public void login() throws Exception {
        servers = QuoteSession.login();
    }

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    /**
     * getLocationOnScreen fills the array with x at index 0 and y at index 1. screenY below reads
     * index 1.
     */
    private static int screenX(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0];
    }

    private static int screenY(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    /** Group 1's page [145,117] in the list, the index head [145,12], the grid's mini-trends [145,33], another group, offline. */
    @Test
    public void selfTabShowsTheGroupAsListAndGrid() throws Exception {
        SelfStockStore.getInstance().load("01600000,02000001,0300700", "1:2|2:1");
        SelfCodeMainFragment self = SelfTab.open();
        assertEquals("自选股一", SelfTab.text(self.getView(), R.id.tv_title));
        final ListView list = (ListView) self.getView().findViewById(R.id.listview);
        // A count above 1 means at least one stock row besides the footer.
        QuoteSession.waitFor("the self list", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        // Two stock rows plus the add-stock footer make 3.
        assertEquals("two stocks and the add-stock footer", 3, list.getAdapter().getCount());
        assertEquals("浦发银行", SelfTab.name(list, 0));
        assertEquals("平安银行", SelfTab.name(list, 1));
        assertEquals("10.20", SelfTab.price(list, 0));
        // the column heads stand above the rows, each over its column
        QuoteSession.frame();
        ViewGroup heads = (ViewGroup) self.getView().findViewById(R.id.ll_head_group);
        // The bottom edge of the heads must be at or above the list's top edge.
        assertTrue("heads above the rows", screenY(heads) + heads.getHeight() <= screenY(list));
        // The first cell of the first row's ll_group is the price, matched by x position with the
        // first head.
        View price = ((ViewGroup) list.getChildAt(0).findViewById(R.id.ll_group)).getChildAt(0);
        assertEquals("最新 over the prices", screenX(price), screenX(heads.getChildAt(0)));
        final View head = self.getView().findViewById(R.id.indexHeadView).findViewById(R.id.stockItemView);
        QuoteSession.waitFor("the index head", new QuoteSession.Check() {
            @Override
            public boolean done() {
                return SelfTab.text(head, R.id.tv_now).equals("3222.45");
            }
        });

        // Switches the tab from list to grid, which loads the mini-trends.
        Touch.tap(self.getView().findViewById(R.id.tv_self_grid));
        final View tab = self.getView();
        QuoteSession.waitFor("the grid's mini-trends", new QuoteSession.Check() {
            @Override
            public boolean done() {
                GridView grid = (GridView) tab.findViewById(R.id.gridView);
                // The wait ends only once item 1 has trend points, not merely once the grid has
                // two items.
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 2
                        && !((StockSnapshot) grid.getAdapter().getItem(1)).items.isEmpty();
            }
        });
        GridView grid = (GridView) tab.findViewById(R.id.gridView);
        StockSnapshot first = (StockSnapshot) grid.getAdapter().getItem(0);
        assertEquals("浦发银行", first.stock.name);
        assertFalse(first.items.isEmpty());
        // 涨幅(降序): highest change first (平安银行 fell, 浦发银行 rose), in the grid's new page
        Touch.tap(tab.findViewById(R.id.ll_sort));
        // Opens the sort menu and taps its row 1 in the newest popup, which is the sort popup just
        // opened.
        Touch.tapRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview), 1);
        // The identity check against first waits for the new page's snapshot objects, and the "--"
        // check waits until item 1 has its name.
        QuoteSession.waitFor("the grid by change", () -> grid.getAdapter().getCount() == 2 && grid.getAdapter().getItem(0) != first
                && !"--".equals(((StockSnapshot) grid.getAdapter().getItem(1)).stock.name));
        assertEquals("浦发银行", ((StockSnapshot) grid.getAdapter().getItem(0)).stock.name);

        // the title's popup lists the groups of self.cfg; group 2 holds a Hong Kong stock and heads with HK quotes
        Touch.tap(self.getView().findViewById(R.id.fl_title));
        RecyclerView groups = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        // The popup offers eight groups, and position 1 is group 2.
        assertEquals(8, groups.getAdapter().getItemCount());
        QuoteSession.frame();
        Touch.tap(groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_label));
        assertEquals("自选股二", SelfTab.text(tab, R.id.tv_title));
        QuoteSession.waitFor("group 2 and the HK head", new QuoteSession.Check() {
            @Override
            public boolean done() {
                GridView grid = (GridView) tab.findViewById(R.id.gridView);
                // Group 2 holds one stock, and the index head switches to the value checked here.
                return grid.getAdapter().getCount() == 1 && "腾讯控股".equals(((StockSnapshot) grid.getAdapter().getItem(0)).stock.name)
                        && SelfTab.text(head, R.id.tv_now).equals("385.60");
            }
        });

        // offline: the page request fails (-101) and the list falls back to the stocks kept from the last page
        servers.stop();
        QuoteSession.disconnect(QlMobileApp.getInstance().mHqNet); // the closed connection reports before the next request goes out
        // Going back to the list view sends a page request, which fails because the servers are
        // stopped.
        Touch.tap(self.getView().findViewById(R.id.tv_self_list));
        QuoteSession.waitFor("the local list", new QuoteSession.Check() {
            @Override
            public boolean done() {
                // "----" in the price column marks a row built from kept stocks with no quote.
                return SelfTab.price(list, 0).equals("----");
            }
        });
        // The kept stock is group 2's only stock, as shown before the servers stopped.
        assertEquals("腾讯控股", SelfTab.name(list, 0));
    }
}
