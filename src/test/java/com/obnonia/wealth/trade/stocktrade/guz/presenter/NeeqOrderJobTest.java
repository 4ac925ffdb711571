/*
 * Checks an agreed-price NEEQ buy through BondOrderPresenter and its cancel through
 * BondBatchPresenter against the server's account, comparing frozen cash before the buy, after it
 * and after the cancel. On success, outcome holds the buy's contract number, which the cancel
 * passes as the name of its only entry. The same order sent with type 100 is then expected to be
 * refused with the sellable-quantity text.
 */
package com.obnonia.wealth.trade.stocktrade.guz.presenter;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondBatchCallback;
import com.obnonia.wealth.trade.stocktrade.guz.view.BondOrderCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** An agreed-price NEEQ buy (156) freezes its cash and the cancel (160) releases it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NeeqOrderJobTest {
    private final Servers servers = new Servers();
    private String outcome;

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void agreedPriceBuyWaitsAndIsCancelled() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // The baseline for the checks that follow; frozen is a double, so they compare within
        // 0.001.
        double frozen = account.frozen;
        BondOrderPresenter orders = new BondOrderPresenter(new BondOrderCallback() {
            // On success, outcome holds the contract number, which the cancel below needs.
            public void onOrderResult(EntrustResult result) { outcome = result.contractNo; }
            public void onOrderError(String message) { outcome = message; }
        });
        orders.register();
        StockInfo order = new StockInfo();
        order.code = "430002";
        order.quantity = "1000.0";
        order.price = "5.0";
        order.market = 2;
        // 1000 shares at 5.0 should freeze 1000 × 5.0 = 5000 of cash on top of the baseline.
        orders.placeOrder(order, 156);
        await("order", () -> outcome != null);
        String no = outcome;
        assertEquals(frozen + 5000, account.frozen, 0.001);

        BondBatchPresenter cancel = new BondBatchPresenter(new BondBatchCallback() {
            public void onCancelSent() { outcome = "cancelled"; }
            public void onOrderError(String message) { outcome = message; }
        });
        cancel.register();
        StockEntry entry = new StockEntry();
        // The contract number goes in the entry's name, and the entry is paired by position with
        // 193 in the second list.
        entry.name = no;
        outcome = null;
        cancel.submitBatch(Collections.singletonList(entry), Collections.singletonList(193));
        await("cancel", () -> outcome != null);
        assertEquals("cancelled", outcome);
        // The cancel has to release exactly the 5000, bringing frozen back to the baseline.
        assertEquals(frozen, account.frozen, 0.001);

        outcome = null;
        // The same StockInfo is sent with type 100; the account holds no 430002, so the server
        // answers with the sellable-quantity refusal.
        orders.placeOrder(order, 100);
        await("sale", () -> outcome != null);
        assertEquals("可卖数量不足", outcome);
    }
}
