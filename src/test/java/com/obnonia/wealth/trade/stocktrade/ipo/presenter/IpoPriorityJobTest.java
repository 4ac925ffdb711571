package com.obnonia.wealth.trade.stocktrade.ipo.presenter;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.common.callback.OrderStatusListener;
import com.obnonia.wealth.trade.common.handler.OrderSubmitHandler;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;
import com.obnonia.wealth.trade.stocktrade.ipo.callback.IpoOrderCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import replacement.server.Servers;

/** Job 1 (122): the priority of a subscription is set; a code without a subscription is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpoPriorityJobTest {
    private final Servers servers = new Servers();
    private String outcome;

    @After
    public void stop() {
        servers.stop();
    }

    private String priority(String code) throws Exception {
        StockInfo row = new StockInfo();
        row.stockCode = code;
        row.holderAccount = "A123456789";
        row.priority = "5";
        row.market = 1;
        outcome = null;
        IpoSubscribePresenter presenter = new IpoSubscribePresenter(new IpoOrderCallback() {
            public void onOrderSuccess(EntrustResult result) { outcome = result.entrustNo; }
            public void onOrderFailed(String errorMsg) { outcome = errorMsg; }
        });
        presenter.register();
        presenter.sendRequest(row, 122);
        await("priority answer", () -> outcome != null);
        presenter.unregister();
        return outcome;
    }

    @Test
    public void setsThePriorityOfASubscription() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        assertEquals("无此申购委托", priority("732001"));

        IpoItem issue = new IpoItem();
        issue.code = "732001";
        issue.amount = "1000";
        issue.marketType = 1;
        issue.checked = true;
        OrderSubmitHandler subscriptions = new OrderSubmitHandler(new OrderStatusListener() {
            public void onOrderResult(EntrustResult entrust) { outcome = "subscribed"; }
            public void onOrderError(String errorInfo) { outcome = errorInfo; }
        });
        subscriptions.register();
        outcome = null;
        subscriptions.submitIpoOrders(Collections.singletonList(issue), 121);
        await("subscription", () -> outcome != null);
        assertEquals("subscribed", outcome);
        assertEquals("设置成功", priority("732001"));
    }
}
