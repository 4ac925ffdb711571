package com.obnonia.wealth.trade.stocktrade.common.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.wheel.views.WheelView;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.activity.TradeQueryActivity;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** The trade home's grid pages (sell 302, cancel 103, positions 104, queries 105) as FragmentFactory builds them, against the replacement trade server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class StockGridJobsTest {
    private final Servers servers = new Servers();
    private org.robolectric.android.controller.ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private Accounts.Account account;

    @Before
    public void logIn() throws Exception {
        TradeSession.loginStockForScreens(servers);
        account = servers.trade.accounts.accounts.get("10000001");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private Fragment show(String key, String titles) {
        Fragment f = FragmentFactory.createStockFragment(key, titles);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static ListView rows(StockListBaseFragment f) {
        return (ListView) f.scrollView.findViewById(R.id.listview);
    }

    @Test
    public void sellTakesItsMaximumFromTheHoldingsAndFills() throws Exception {
        servers.trade.accounts.order(account, 1, "600000", 2, 99.00, 200); // a sell waiting above the market
        StockBuySellFragment sell = (StockBuySellFragment) show("trade_page_302", "t_x_1");
        final View page = sell.getView();
        final TextView maximum = (TextView) page.findViewById(R.id.tv_avaiable_amount);
        // the page's own holdings table (5/1): tapping a row picks the stock and its maximum
        final ListView holdings = (ListView) page.findViewById(R.id.id_bottomview);
        await("holdings", () -> holdings.getAdapter() != null && holdings.getAdapter().getCount() == 2);
        // a Shenzhen holding is sold from its own shareholder account
        tapRow(holdings, 1);
        final TextView holder = (TextView) page.findViewById(R.id.tv_gzdh);
        await("Shenzhen account", () -> holder.getText().toString().equals("深A股:0123456789"));
        tapRow(holdings, 0);
        assertEquals("600000", sell.mTvCode.getText().toString());
        assertEquals("可卖800股", maximum.getText().toString());
        // the sell goes under the market and account of the order-info reply (5/x), which comes after the tap
        await("Shanghai account", () -> holder.getText().toString().endsWith(":A123456789"));
        TradeSession.type((EditText) page.findViewById(R.id.et_sub_price), "10.00");
        TradeSession.type((EditText) page.findViewById(R.id.et_sub_amount), "300");
        tap(page.findViewById(R.id.btn_sub_mr));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("sell", () -> account.holding(1, "600000").quantity == 700);
        assertEquals(500000.00 + 300 * 10.20, account.balance, 0.001);
        await("the sell's answer", () -> TradeSession.alert().startsWith("委托成功")); // not left to reach the next test
    }

    @Test
    public void cancelListsTheWaitingOrderAndCancelsIt() throws Exception {
        final StockCancleFragment cancel = (StockCancleFragment) show("trade_page_103", "t_x_2");
        await("waiting orders", () -> rows(cancel).getCount() == 1);
        assertEquals(null, ShadowDialog.getLatestDialog()); // the list (5/34) is no cancel reply (3/1)
        ListView list = rows(cancel);
        tapRow(list, 0);
        android.view.ViewGroup lines = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_group);
        assertEquals("证券代码：000858", ((TextView) lines.getChildAt(4)).getText().toString());
        // order 2 of accounts.txt buys 100 shares in Shenzhen: the 3/1 row gives the shareholder (190), direction (219) and quantity (22)
        assertEquals("股东账号：0123456789", ((TextView) lines.getChildAt(1)).getText().toString());
        assertEquals("买入数量：100", ((TextView) lines.getChildAt(7)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("cancel", () -> account.order(2).cancelled);
        await("list refreshed", () -> rows(cancel).getCount() == 0);
    }

    @Test
    public void cancelListStillRefreshesAfterTheAppComesBack() throws Exception {
        final StockCancleFragment cancel = (StockCancleFragment) show("trade_page_103", "t_x_2");
        await("waiting orders", () -> rows(cancel).getCount() == 1);
        controller.pause().resume(); // the app goes to the background and comes back to the list
        tapRow(rows(cancel), 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("cancel", () -> account.order(2).cancelled);
        await("list refreshed", () -> rows(cancel).getCount() == 0);
    }

    @Test
    public void hkConnectCancelConfirmShowsTheOrder() throws Exception {
        // an HK Connect order (9/0) waits below the market on each Connect's account; the Shanghai (115, GGT) and Shenzhen (183, SGT)
        // pages of menu_hk each list their own (9/2 with their ini section's market 360) and cancel by 9/1
        final Accounts.Order[] orders = {servers.trade.accounts.order(account, 3, "00388", 1, 1.00, 100), servers.trade.accounts.order(account, 3, "00700", 1, 1.00, 100)};
        orders[0].holder = "H223456789"; // 沪港通's; an order with no holder is market 3's, 深港通's
        String[][] pages = {{"沪港通撤单", "H223456789", "00388"}, {"深港通撤单", "H123456789", "00700"}};
        ListView list = null;
        for (int i = 0; i < 2; i++) {
            list = TradeSession.showMenuPage("menu_hk", pages[i][0], 1);
            tapRow(list, 0);
            assertEquals("操作类别：买入撤单", TradeSession.dialogLine(0));
            assertEquals("资金账号：10000001", TradeSession.dialogLine(1));
            assertEquals("股东账号：" + pages[i][1], TradeSession.dialogLine(2));
            assertEquals("委托编号：" + orders[i].no, TradeSession.dialogLine(3));
            assertEquals("证券代码：" + pages[i][2], TradeSession.dialogLine(4));
            assertTrue(TradeSession.dialogLine(6).startsWith("委托数量：100("));
        }
        final ListView rows = list;
        final Object shown = rows.getAdapter().getItem(0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("cancel", () -> orders[1].cancelled);
        // the answer (9/1) reaches both pages, and each asks for its orders again (9/2): waited for (a list whose
        // row is no longer the one shown: each page takes both lists), else it comes in the next test, whose
        // connection it uses before its login
        await("list refreshed", () -> rows.getAdapter().getCount() == 0 || rows.getAdapter().getItem(0) != shown);
    }

    @Test
    public void fundCancelListsTheFundOrdersAndUndoesOne() throws Exception {
        // a fund subscription (19/0); the fund cancel page (135) lists the fund orders (21/2) and cancels by 19/1
        final String[] entrustNo = new String[1];
        com.obnonia.wealth.trade.stocktrade.fund.presenter.FundSubscribePresenter orders =
                new com.obnonia.wealth.trade.stocktrade.fund.presenter.FundSubscribePresenter(
                        new com.obnonia.wealth.trade.stocktrade.fund.callback.FundOperateCallback() {
                            public void onResult(com.obnonia.wealth.trade.common.bean.EntrustResult result) { entrustNo[0] = result.entrustNo; }
                            public void onError(String errMsg) { entrustNo[0] = errMsg; }
                        });
        orders.register();
        com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean order = new com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean();
        order.code = "110022";
        order.amount = "1000";
        order.orderType = "10";
        final double cash = account.balance;
        orders.submitSubscribe(order);
        await("subscription", () -> entrustNo[0] != null);
        final StockListBaseFragment cancel = (StockListBaseFragment) FragmentFactory.createFragment("trade_page_135", "t_x_7");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cancel).commitNow();
        await("fund orders", () -> rows(cancel).getCount() == 1);
        ListView list = rows(cancel);
        tapRow(list, 0);
        android.view.ViewGroup lines = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_group);
        assertEquals("委托编号：" + entrustNo[0], ((TextView) lines.getChildAt(2)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("cancel", () -> Math.abs(account.balance - cash) < 0.001);
        // the app's answer too: left in flight, it reloads the list (21/2) in the next test, over that
        // test's connection before its login, whose answer then never came ("no login")
        await("list refreshed", () -> rows(cancel).getCount() == 0);
    }

    private TradeQueryActivity query;

    /** Opens query item of the trade home's query page (105) and waits for its first row. */
    private List<StockEntry> firstRow(int item, String title) throws Exception {
        StockQueryFragment queries = (StockQueryFragment) show("trade_page_105", "t_x_0");
        ListView names = (ListView) queries.getView().findViewById(R.id.listView);
        assertEquals(6, names.getAdapter().getCount());
        tapRow(names, item);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, next.getStringExtra("listName"));
        query = Robolectric.buildActivity(TradeQueryActivity.class, next).setup().get();
        final ListView rows = (ListView) query.findViewById(R.id.listview);
        await(title, () -> rows.getAdapter().getCount() == 1);
        return (List<StockEntry>) rows.getAdapter().getItem(0);
    }

    /** Turns a wheel of the date picker to item with a finger: a drag of one item height per item. */
    private static void turn(View picker, int id, int item) {
        WheelView wheel = (WheelView) picker.findViewById(id);
        float y = wheel.getHeight() / 3 * (item - wheel.getCurrentItem());
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Dials a date on the picker that the query screen's date label opens. */
    private void dial(int label, int year, int month, int day) {
        tap(query.findViewById(label));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        turn(picker, R.id.wh_year, year - 1970);
        turn(picker, R.id.wh_month, month - 1);
        turn(picker, R.id.wh_day, day - 1);
        tap(picker.findViewById(R.id.btn_select));
    }

    @Test
    public void historyQueryListsTheMonthsOrdersThenThoseOfADialledRange() throws Exception {
        servers.trade.accounts.order(account, 1, "600000", 1, 9.00, 300);
        assertEquals("600000", firstRow(3, "历史委托").get(1).name);
        dial(R.id.tv_start, 2025, 1, 2);
        dial(R.id.tv_end, 2025, 1, 31);
        assertEquals("2025年01月02日", ((TextView) query.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("2025年01月31日", ((TextView) query.findViewById(R.id.tv_end)).getText().toString());
        tap(query.findViewById(R.id.tv_query));
        final ListView rows = (ListView) query.findViewById(R.id.listview);
        await("the orders of 20250106", () -> rows.getAdapter().getCount() == 2);
    }

    @Test
    public void todaysDealsAndFundsShowAFilledBuy() throws Exception {
        servers.trade.accounts.order(account, 1, "600000", 1, 99.00, 100); // fills at 10.20
        List<StockEntry> deal = firstRow(1, "当日成交");
        assertEquals(View.GONE, query.findViewById(R.id.ll_date).getVisibility()); // no dates for today
        assertEquals("10.20", deal.get(3).name);
        assertEquals("100", deal.get(4).name);
        // balance less 1020.00; available also less the 14000.00 a waiting buy holds
        List<StockEntry> funds = firstRow(2, "资金查询");
        assertEquals("498980.00", funds.get(1).name);
        assertEquals("484980.00", funds.get(2).name);
    }

    @Test
    public void positionsListTheHoldings() throws Exception {
        StockPositionFragment positions = (StockPositionFragment) show("trade_page_104", "t_x_1");
        final StockListFragment list = (StockListFragment) positions.getChildFragmentManager()
                .findFragmentById(R.id.rl_content);
        await("holdings", () -> rows(list).getCount() == 2);
        assertTrue(list.queryResult.items.size() > 0);
        assertEquals("600000", ((List<StockEntry>) rows(list).getAdapter().getItem(0)).get(0).name);
        // the RMB page beside them shows the RMB funds row (money type 1) of 5/2
        final StockPositionBzFragment rmb = (StockPositionBzFragment) positions.getChildFragmentManager()
                .getFragments().get(1);
        await("RMB funds", () -> rmb.mGridView.getAdapter().getCount() > 0
                && "500000.00".equals(((PriceInfo) rmb.mGridView.getAdapter().getItem(0)).emptyText));
    }
}
