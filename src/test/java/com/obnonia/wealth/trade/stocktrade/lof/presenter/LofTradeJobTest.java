package com.obnonia.wealth.trade.stocktrade.lof.presenter;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Job 3 (149/150): a LOF subscription buys whole shares for its amount; a redemption pays them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LofTradeJobTest {
    private final Servers servers = new Servers();
    private String outcome;

    @After
    public void stop() {
        servers.stop();
    }

    private String order(String quantity, int type) throws Exception {
        StockInfo fund = new StockInfo();
        fund.code = "510050";
        fund.market = 1;
        fund.quantity = quantity;
        OrderSubmitHandler orders = new OrderSubmitHandler(new OrderStatusListener() {
            public void onOrderResult(EntrustResult entrust) { outcome = "ok"; }
            public void onOrderError(String errorInfo) { outcome = errorInfo; }
        });
        orders.register();
        outcome = null;
        orders.resubmitOrder(fund, type);
        await("answer to " + type, () -> outcome != null);
        orders.unregister();
        return outcome;
    }

    @Test
    public void subscribesAndRedeems() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        double cash = account.balance;
        assertEquals("ok", order("3000", 149));
        assertEquals(1065, account.holding(1, "510050").quantity);
        assertEquals(cash - 1065 * 2.815, account.balance, 0.001);
        assertEquals("ok", order("65", 150));
        assertEquals(cash - 1000 * 2.815, account.balance, 0.001);
        assertEquals("可赎回份额不足", order("5000", 150));
    }
}
