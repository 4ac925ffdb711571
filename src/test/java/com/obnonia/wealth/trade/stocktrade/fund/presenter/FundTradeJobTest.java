package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundOperateCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import replacement.server.Servers;

import com.obnonia.wealth.trade.TradeSession;

import static com.obnonia.wealth.trade.TradeSession.await;

/** Job 2: a fund's detail, then a subscription that takes the cash, and one below the minimum refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundTradeJobTest {
    private final Servers servers = new Servers();
    private FundBean detail;
    private String outcome;

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private void logIn() throws Exception {
        QlMobileApp app = TradeSession.loginStock(servers);
    }

    private FundBean subscription(String amount) {
        FundBean order = new FundBean();
        order.code = "110022";
        order.name = "易方达消费行业";
        order.amount = amount;
        order.orderType = "10";
        order.price = "-1";
        return order;
    }

    @Test
    public void subscribesAtLeastTheMinimum() throws Exception {
        logIn();
        FundDetailPresenter details = new FundDetailPresenter(new FundDetailCallback() {
            public void onFundDetail(FundBean bean) { detail = bean; }
            public void onError(String errMsg) { }
        });
        details.register();
        details.requestDetail("110022");
        await("fund detail", () -> detail != null);
        assertEquals("易方达消费行业", detail.name);
        assertEquals("易方达基金", detail.manager);
        assertEquals("100", detail.minBuy);

        FundSubscribePresenter orders = new FundSubscribePresenter(new FundOperateCallback() {
            public void onResult(EntrustResult result) { outcome = "ok"; }
            public void onError(String errMsg) { outcome = errMsg; }
        });
        orders.register();
        double cash = servers.trade.accounts.accounts.get("10000001").balance;
        final java.util.List<com.obnonia.wealth.trade.common.bean.AccountItem>[] funds = new java.util.List[1];
        com.obnonia.wealth.trade.common.handler.TradeQueryListHandler balances =
                new com.obnonia.wealth.trade.common.handler.TradeQueryListHandler((rows, table) -> funds[0] = rows);
        balances.register();
        balances.queryDefault();
        await("available cash", () -> funds[0] != null);
        assertEquals(replacement.server.trade.Table.money(servers.trade.accounts.accounts.get("10000001").available()), funds[0].get(0).availableAmount);
        orders.submitSubscribe(subscription("1000"));
        await("subscription", () -> outcome != null);
        assertEquals("ok", outcome);
        assertEquals(cash - 1000, servers.trade.accounts.accounts.get("10000001").balance, 0.001);

        outcome = null;
        orders.submitSubscribe(subscription("50"));
        await("refusal", () -> outcome != null);
        assertEquals("低于最低申购金额100元", outcome);
    }
}
