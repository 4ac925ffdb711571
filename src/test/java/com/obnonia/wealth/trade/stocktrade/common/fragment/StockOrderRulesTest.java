/*
 * Each test logs in to the replacement servers, hosts what it checks in a bare FragmentActivity,
 * and checks one rule. The buy form rejects a missing or malformed code, a zero price and a zero
 * quantity with a message and sends nothing. A sell form asks function 5/0 for its maximum only
 * for the two repo codes. The history query refuses a 61-day range before sending and answers a
 * 60-day one. The servers are stopped after each test.
 */
package com.obnonia.wealth.trade.stocktrade.common.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.common.callback.TradeViewCallback;
import com.obnonia.wealth.trade.common.handler.DataListQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import replacement.server.Servers;
import replacement.server.trade.TradeFunction;

/** The rules the order and query jobs rest on: the order form's checks, the bond rule, the 60-day range. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class StockOrderRulesTest {
    private final Servers servers = new Servers();
    private FragmentActivity activity;

    @Before
    public void logIn() throws Exception {
        TradeSession.loginStockForScreens(servers);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * The form is committed with commitNow, so its view exists as soon as this returns; 301 opens
     * the buy form and 302 the sell form.
     */
    private StockBuySellFragment form(int tradeType) {
        StockBuySellFragment f = StockBuySellFragment.newInstance(tradeType, 1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog has been shown yet, so a missing alert fails the comparison
        // instead of throwing.
        return d == null ? "" : ((TextView) d.findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void theOrderFormChecksCodePriceAndQuantityBeforeSending() throws Exception {
        StockBuySellFragment buy = form(301);
        View page = buy.getView();
        // Each row gives the code, price and quantity, then the message expected for them.
        String[][] cases = {
                {"", "", "", "请输入股票代码！"},
                {"60000", "10.00", "100", "股票代码不正确！"},
                {"600000", "0", "100", "请输入您买入证券的价格！"},
                {"600000", "10.00", "0", "请输入您买入证券的数量！"},
        };
        for (String[] c : cases) {
            // The fields are set directly, not typed, and the button is tapped once per case.
            buy.mTvCode.setText(c[0]);
            ((EditText) page.findViewById(R.id.et_sub_price)).setText(c[1]);
            ((EditText) page.findViewById(R.id.et_sub_amount)).setText(c[2]);
            tap(page.findViewById(R.id.btn_sub_mr));
            assertEquals(c[3], alert());
        }
        // The account still holds only the two orders it starts with, so no case reached the
        // server.
        assertEquals(2, servers.trade.accounts.accounts.get("10000001").orders.size());
    }

    @Test
    public void aSellAsksTheMaximumFirstOnlyForRepoBonds() throws Exception {
        final List<String> asked = new ArrayList<>();
        final TradeFunction maximum = servers.trade.function(5, 0);
        // Wraps the existing 5/0 handler: it records field 183 of each request, then delegates so
        // the form still gets its normal answer.
        servers.trade.register(5, 0, r -> {
            asked.add(r.get(183));
            return maximum.handle(r);
        });
        StockBuySellFragment sell = form(302);
        EditText price = (EditText) sell.getView().findViewById(R.id.et_sub_price);
        // Ordinary stocks alternate with repo codes, and a price is set after each code. Only
        // 204001 and 131810 should trigger a 5/0 request.
        for (String code : new String[]{"600000", "204001", "000001", "131810"}) {
            sell.mTvCode.setText(code);
            price.setText("1.00");
        }
        await("maximum queries", () -> asked.size() >= 2);
        assertEquals("[204001, 131810]", asked.toString());
    }

    @Test
    public void historyQueriesSpanAtMost60Days() throws Exception {
        final List<Object> replies = new ArrayList<>();
        final TradeQueryRequest request = new TradeQueryRequest();
        // Replies are recorded in arrival order: a list reply adds its row count, and an error
        // adds its text.
        DataListQuery query = new DataListQuery(new TradeViewCallback() {
            public void onQuoteList(List<List<StockEntry>> list) { replies.add(list.size()); }
            public void onAccountSummary(QueryResult result) { }
            public void onStockTradeReady() { }
            public void onStockTradeExpired() { }
            public TradeQueryRequest getTradeParam() { return request; }
            public void onOrderError(String errorInfo) { replies.add(errorInfo); }
        }, 105);
        query.register();
        query.loadConfig("query_history_order");
        // From 20250101 to 20250303 is 31 + 28 + 2 = 61 days, so the error comes back at once,
        // before any request, which is why it is read without waiting.
        query.queryRecords("20250101", "20250303", "trade_query_stock");
        assertEquals("查询间隔不能超过60天", replies.get(0));
        // Ending a day earlier gives exactly 60 days, which is allowed, so this range goes to the
        // server.
        query.queryRecords("20250101", "20250302", "trade_query_stock");
        await("60 days of orders", () -> replies.size() == 2);
        // The second reply is the row count of the 60-day list, two orders.
        assertEquals(2, replies.get(1));
    }
}
