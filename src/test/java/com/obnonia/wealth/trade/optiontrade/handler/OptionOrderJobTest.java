package com.obnonia.wealth.trade.optiontrade.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderPriceListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import replacement.server.Servers;

/** Job 5: an option order placed over the option connection fills and shows in the positions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionOrderJobTest {
    private final Servers servers = new Servers();
    private int lastChild = -1;
    private String result;
    private List<EntrustInfo> positions;

    @org.junit.Before
    public void freshBus() throws Exception {
        com.obnonia.wealth.trade.FreshEventBus.reset();
    }

    @After
    public void stop() {
        servers.stop();
    }

    private void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (!done.call()) {
            throw new AssertionError("no " + what);
        }
    }

    @Test
    public void anOptionOrderInChunksFillsAndShowsInThePositions() throws Exception {
        servers.start(0, 0, 0, 0);
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        app.spUtils.putBoolean("is_wtcd", true);
        app.spUtils.putString("default_cdmdsl", "10");
        BaseEventSubscriber login = new BaseEventSubscriber() {
            @Override
            public void dispatchEvent(int type, int code, int main, int child, Object data) {
                if (type == 5 && code == 100 && main == 146) {
                    lastChild = child;
                }
            }
        };
        login.register();
        app.initOptionTradeNet(Collections.singletonList("127.0.0.1:" + servers.trade.port() + "|本地"));
        app.mTradeOptionNet.connect();
        await("key exchange", () -> lastChild == 0);
        LoginParams params = new LoginParams();
        params.account = "10000001";
        params.password = "111111";
        OptionRequests.sendLoginPacket(app.mTradeOptionNet, params);
        await("login", () -> lastChild == 1);

        BatchOrderModel orders = new BatchOrderModel(new OrderQueryListener() {
            @Override
            public void onOrderQueryResult(String flag, FieldTable data) {
                result = flag;
            }
        });
        orders.register();
        OptionOrder order = new OptionOrder();
        order.contractCode = "10004001";
        order.market = 1;
        order.buySellType = 1;
        order.entrustPrice = "0.0900";
        order.entrustQuantity = 23;
        order.priceType = 1;
        orders.placeOrder(order);
        await("order reply", () -> result != null);
        assertEquals("委托成功!", result);

        OptionOrderListHandler list = new OptionOrderListHandler(new OrderPriceListener() {
            @Override
            public void onOrderPriceListResult(List<EntrustInfo> contents, FieldTable data) {
                positions = contents;
            }
        });
        list.register();
        QueryResult columns = new QueryResult();
        columns.ids.add(736);
        list.queryOrders(columns);
        await("positions", () -> positions != null);
        assertEquals(1, positions.size());
        assertEquals("10004001", positions.get(0).contractCode);
        assertEquals("23", positions.get(0).quantity);
        assertEquals(0, positions.get(0).direction);
    }
}
