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

        // the subscription screen shows the fund's previous and current value from 6/0
        cn.feng.skin.manager.loader.SkinManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        com.obnonia.wealth.app.QlMobileApp app = com.obnonia.wealth.app.QlMobileApp.getInstance();
        app.mIniFile = new com.obnonia.wealth.common.util.IniFile();
        app.configManager = com.obnonia.wealth.trade.common.helper.TradeConfig.createInstance(org.robolectric.RuntimeEnvironment.getApplication());
        final com.obnonia.wealth.trade.stocktrade.lof.fragment.LofTradeOperateFragment screen =
                com.obnonia.wealth.trade.stocktrade.lof.fragment.LofTradeOperateFragment.newInstance(149, 1);
        org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        ((android.widget.TextView) screen.getView().findViewById(com.obnonia.wealth.R.id.et_code)).setText("510050");
        await("fund values", () -> "2.80".equals(text(screen, com.obnonia.wealth.R.id.tv_yesterday_value)));
        assertEquals(replacement.server.trade.Table.money(2.815), text(screen, com.obnonia.wealth.R.id.tv_dynamic_value));
    }

    private static String text(android.support.v4.app.Fragment screen, int id) {
        return ((android.widget.TextView) screen.getView().findViewById(id)).getText().toString();
    }
}
