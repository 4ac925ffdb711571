/*
 * Drives the Hong Kong Connect handlers against the in-process servers from Servers. Each
 * handler's callback writes the shared outcome field, and the test polls that field with await.
 * One test buys 100 of 00700 with type 113, checks the server holding and the position list, then
 * sends a 200-share type 114 order and expects the sellable-quantity refusal. The other test buys
 * the same 100, loads the vote notices, sends one vote twice to see the second one refused, and
 * declares 30 of the holding. outcome must be set back to null before each request, because await
 * only waits for it to become non-null.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.ConfirmCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.SubmitCallback;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.TradeQueryCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.server.Servers;

import com.obnonia.wealth.trade.TradeSession;

import static com.obnonia.wealth.trade.TradeSession.await;

/** A Hong Kong Connect buy fills and shows in the positions (9/7), a sale beyond the holding is refused; votes (9/17) and declarations (9/16) on the holding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HkConnectOrderJobTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own servers, and the After
     * method stops them.
     */
    private final Servers servers = new Servers();
    /**
     * Every callback writes its answer here, the success text or the server's error text; null
     * means no answer has come yet.
     */
    private String outcome;

    @org.junit.Before
    public void freshBus() throws Exception {
        // Runs before each test and ahead of any handler's register call, so handlers start on a
        // reset bus.
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * Builds an order for 00700 at 390.00 in market 3. The holding is later read with holding(3,
     * "00700"), so the market and code here must match what the server keys the holding by. amount
     * may be null, as it is for the vote.
     */
    private GgtOrder order(String amount) {
        GgtOrder order = new GgtOrder();
        order.code = "00700";
        order.name = "腾讯控股";
        order.price = "390.00";
        order.amount = amount;
        order.market = 3;
        return order;
    }

    @Test
    public void buysThroughHongKongConnectAndRefusesOversizedSales() throws Exception {
        QlMobileApp app = TradeSession.loginStock(servers);

        OrderNoHandler orders = new OrderNoHandler(new TradeQueryCallback() {
            public void onResult(EntrustResult result) { outcome = "ok"; }
            public void onOrderError(String error) { outcome = error; }
        });
        orders.register();
        // The buy of 100 has to succeed before the holding and position checks below mean
        // anything.
        orders.sendOrderRequest(113, order("100"));
        // await returns as soon as outcome is non-null, whether the answer was a success or an
        // error, so the assert that follows tells the two apart.
        await("buy answer", () -> outcome != null);
        assertEquals("ok", outcome);
        // Reads the quantity straight from the server's account 10000001, the account this test
        // treats as the logged-in one.
        assertEquals(100, servers.trade.accounts.accounts.get("10000001").holding(3, "00700").quantity);
        // A one-element array gives the lambda a slot to store the rows in, since a lambda can
        // only capture effectively final locals.
        final java.util.List<GgtOrder>[] positions = new java.util.List[1];
        PositionListHandler list = new PositionListHandler(rows -> positions[0] = rows);
        list.register();
        list.requestList();
        await("positions", () -> positions[0] != null);
        // field183 of the first row carries the security code.
        assertEquals("00700", positions[0].get(0).field183);

        // Cleared so the next await waits for the sale's own answer instead of returning at once
        // on the buy's "ok".
        outcome = null;
        // 200 is more than the 100 just bought, so the server refuses the order with the text
        // checked below.
        orders.sendOrderRequest(114, order("200"));
        await("sale answer", () -> outcome != null);
        assertEquals("可卖数量不足", outcome);
    }

    @Test
    public void votesAndDeclaresOnTheHolding() throws Exception {
        TradeSession.loginStock(servers);
        OrderNoHandler orders = new OrderNoHandler(new TradeQueryCallback() {
            public void onResult(EntrustResult result) { outcome = "ok"; }
            public void onOrderError(String error) { outcome = error; }
        });
        orders.register();
        // This buy only creates the holding the vote and the declaration need; its answer is
        // awaited but not checked.
        orders.sendOrderRequest(113, order("100"));
        await("buy answer", () -> outcome != null);

        ModifyOrderHandler votes = new ModifyOrderHandler(new SubmitCallback() {
            public void onStatusLoaded(EntrustResult message) { outcome = "voted"; }
            public void onStatusError(String errMsg) { outcome = errMsg; }
        });
        votes.register();
        final List<StockInfo>[] motions = new List[1];
        StockCodeListHandler notices = new StockCodeListHandler((codes, rows) -> motions[0] = rows);
        notices.register();
        // An empty StockInfo is the query; the first row that comes back carries the notice and
        // advice codes the vote reuses.
        notices.queryStockCodes(new StockInfo());
        await("vote notices", () -> motions[0] != null);
        // order(null) keeps the code, price and market but sets no amount; the vote carries its
        // split in agreeAmount and opposeAmount instead, 60 for and 40 against.
        GgtOrder vote = order(null);
        vote.noticeCode = motions[0].get(0).noticeCode;
        vote.adviceCode = motions[0].get(0).adviceCode;
        assertEquals("2025001", vote.noticeCode);
        vote.agreeAmount = "60";
        vote.opposeAmount = "40";
        // The identical vote is sent twice: the first is accepted and the second gets the
        // already-voted text, so the server remembers which notices have been voted on.
        for (String expected : new String[]{"voted", "该公告已投票"}) {
            outcome = null;
            votes.modifyOrder(vote);
            await("vote answer", () -> outcome != null);
            assertEquals(expected, outcome);
        }

        CancelOrderHandler declarations = new CancelOrderHandler(new ConfirmCallback() {
            // A declaration only counts as done if the result carries a contract number.
            public void onDetailLoaded(EntrustResult result) { outcome = result.contractNo == null ? "no number" : "declared"; }
            public void onDetailError(String error) { outcome = error; }
        });
        declarations.register();
        outcome = null;
        // Declares 30 of the 100 held, so available should drop from 100 to 70.
        declarations.cancelOrder(order("30"));
        await("declaration answer", () -> outcome != null);
        assertEquals("declared", outcome);
        assertEquals(70, servers.trade.accounts.accounts.get("10000001").holding(3, "00700").available);
    }
}
