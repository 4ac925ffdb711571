package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.TradeQueryCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.server.Servers;

/** Job 4: a Hong Kong Connect buy fills and a sale beyond the holding is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HkConnectOrderJobTest {
    private final Servers servers = new Servers();
    private int lastChild = -1;
    private String outcome;

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (!done.call()) {
            throw new AssertionError("no " + what);
        }
    }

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
        servers.start(0, 0, 0, 0);
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        new BaseEventSubscriber() {
            @Override
            public void dispatchEvent(int type, int code, int main, int child, Object data) {
                if (type == 2 && code == 100 && main == 146) {
                    lastChild = child;
                }
            }
        }.register();
        app.initStockTradeNetNew(Collections.singletonList("127.0.0.1:" + servers.trade.port() + "|本地"));
        app.mTradeStockNet.connect();
        await("key exchange", () -> lastChild == 0);
        LoginParams params = new LoginParams();
        params.account = "10000001";
        params.password = "111111";
        StockTradeNet.sendLogin(app.mTradeStockNet, params, "", 0);
        await("login", () -> lastChild == 1);

        OrderNoHandler orders = new OrderNoHandler(new TradeQueryCallback() {
            public void onResult(EntrustResult result) { outcome = "ok"; }
            public void onOrderError(String error) { outcome = error; }
        });
        orders.register();
        orders.sendOrderRequest(113, order("100"));
        await("buy answer", () -> outcome != null);
        assertEquals("ok", outcome);
        assertEquals(100, servers.trade.accounts.accounts.get("10000001").holding(3, "00700").quantity);

        outcome = null;
        orders.sendOrderRequest(114, order("200"));
        await("sale answer", () -> outcome != null);
        assertEquals("可卖数量不足", outcome);
    }
}
