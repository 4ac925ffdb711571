package com.obnonia.wealth.tradenew.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.base.EventMessage;
import com.obnonia.wealth.common.widget.wheel.views.WheelView;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Market;
import replacement.server.Servers;
import replacement.server.trade.Accounts;
import replacement.server.trade.TradeFunction;

/** Queries from the trade home's menu: the order query (nt003) lists today's orders (35/10) and the day before's (35/12); the money history (nt004) the deals of the chosen dates with their money type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NewTradeQueryActivityTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    /** The day picker that the label opens: each wheel dragged by a finger to the day (items from 1970, 1, 1), then 确定. */
    private static void pickDay(View label, int year, int month, int day) {
        Touch.tap(label);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] ids = {R.id.wh_year, R.id.wh_month, R.id.wh_day};
        int[] items = {year - 1970, month - 1, day - 1};
        for (int i = 0; i < 3; i++) {
            WheelView wheel = (WheelView) picker.findViewById(ids[i]);
            float dy = wheel.getHeight() / 3f * (items[i] - wheel.getCurrentItem()); // three items show
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, dy, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        Touch.tap(picker.findViewById(R.id.btn_select));
    }

    @Test
    public void orderQueryListsTheOrders() throws Exception {
        servers = NewTradeSession.login();
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        Accounts.Order order = servers.trade.accounts.order(account, Market.SH, "600000", 1, 9.00, 300);
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(R.id.ll_four)); // 委托查询
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals("nt003", open.getStringExtra("queryid"));
        NewTradeQueryActivity screen = QuoteSession.open(NewTradeQueryActivity.class, open);
        ListView list = (ListView) screen.findViewById(R.id.id_stickynavlayout_innerscrollview);
        TradeSession.await("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("600000", ((ColumnTable) list.getAdapter().getItem(0)).getValues().get(183));
        assertEquals(String.valueOf(order.quantity), ((ColumnTable) list.getAdapter().getItem(0)).getValues().get(360));

        // The day row's left arrow asks for the day before (35/12), which has no order: the list gives way to the empty view; the right arrow brings today back.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_time2).getVisibility());
        Touch.tap(screen.findViewById(R.id.left_triangle));
        View empty = screen.findViewById(R.id.query_empty_ll);
        TradeSession.await("the day before", () -> empty.isShown());
        assertFalse(list.isShown());
        Touch.tap(screen.findViewById(R.id.right_triangle));
        TradeSession.await("today again", () -> list.isShown() && list.getAdapter().getCount() == 1);
    }

    /** The order query's today (35/10) and day-before (35/12) requests name the account's branch in 29, as the home's 35/10 does. */
    @Test
    public void orderQuerySendsTheAccountsBranch() throws Exception {
        servers = NewTradeSession.login();
        servers.trade.accounts.order(servers.trade.accounts.accounts.get("10000001"), Market.SH, "600000", 1, 9.00, 300);
        java.util.Set<String> branches = java.util.concurrent.ConcurrentHashMap.newKeySet();
        for (int child : new int[]{10, 12}) {
            TradeFunction orders = servers.trade.function(35, child);
            servers.trade.register(35, child, r -> {
                branches.add(r.get(29));
                return orders.handle(r);
            });
        }
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(R.id.ll_four)); // 委托查询
        NewTradeQueryActivity screen = QuoteSession.open(NewTradeQueryActivity.class, shadowOf(home.getActivity()).getNextStartedActivity());
        ListView list = (ListView) screen.findViewById(R.id.id_stickynavlayout_innerscrollview);
        TradeSession.await("today's orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Touch.tap(screen.findViewById(R.id.left_triangle));
        TradeSession.await("the day before", () -> screen.findViewById(R.id.query_empty_ll).isShown());
        assertEquals(java.util.Collections.singleton("0001"), branches);
    }

    /** The account's deal of 2025-01-06 (accounts.txt) is in January's money history, not in the default last months. */
    @Test
    public void moneyHistoryListsTheDealsOfTheChosenDates() throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        NewTradeSession.tapMoreEntry(home, "资金流水");
        NewTradeQueryActivity screen = QuoteSession.open(NewTradeQueryActivity.class, shadowOf(home.getActivity()).getNextStartedActivity());
        ListView list = (ListView) screen.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The end first: the range's first query (from three months ago to 2025-01-31) finds nothing, the second the deal.
        pickDay(screen.findViewById(R.id.rl_end), 2025, 1, 31);
        pickDay(screen.findViewById(R.id.rl_start), 2025, 1, 1);
        assertEquals("2025年01月01日", ((TextView) screen.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("2025年01月31日", ((TextView) screen.findViewById(R.id.tv_end)).getText().toString());
        TradeSession.await("the deal", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("-9500.00", ((ColumnTable) list.getAdapter().getItem(0)).getValues().get(360));
        // 币种 (9991) names the deal's money type.
        assertEquals("CNY", ((ColumnTable) list.getAdapter().getItem(0)).getRows().get(3).getTexts().get(0));
    }

    /** A stock client's timeout (1/107) leaves the query open and still listening: the trade client's lock (4/208) after it closes the screen. */
    @Test
    public void anotherClientsStateLeavesTheScreenListening() throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(R.id.ll_four)); // 委托查询
        NewTradeQueryActivity screen = QuoteSession.open(NewTradeQueryActivity.class, shadowOf(home.getActivity()).getNextStartedActivity());
        EventBus.getDefault().post(new EventMessage(1, 107));
        assertFalse(screen.isFinishing());
        EventBus.getDefault().post(new EventMessage(4, 208));
        assertTrue(screen.isFinishing());
    }
}
