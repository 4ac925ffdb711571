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
import com.obnonia.wealth.trade.login.LoginParams;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;
import com.obnonia.wealth.trade.optiontrade.view.StockInfoListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import replacement.server.Servers;

/** Job 6: an option order waiting below the market is cancelled by its number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionCancelJobTest {
    private final Servers servers = new Servers();
    private int lastChild = -1;
    private String orderNo;
    private String cancelled;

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
    public void cancelsAWaitingOrder() throws Exception {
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
                data.seekFirst();
                orderNo = data.getFieldString(193);
            }
        });
        orders.register();
        OptionOrder order = new OptionOrder();
        order.contractCode = "10004001";
        order.market = 1;
        order.buySellType = 1;
        order.entrustPrice = "0.0800";
        order.entrustQuantity = 2;
        order.priceType = 1;
        orders.placeOrder(order);
        await("order reply", () -> orderNo != null);

        OptionAbandonModel cancels = new OptionAbandonModel(new StockInfoListener() {
            @Override
            public void onStockInfoResult(String flag, FieldTable data) {
                cancelled = flag;
            }
        });
        cancels.register();
        OptionViewState waiting = new OptionViewState();
        waiting.exchangeCode = orderNo;
        waiting.contractCode = "10004001";
        cancels.sendAbandon(waiting);
        await("cancel reply", () -> cancelled != null);
        assertEquals(orderNo, cancelled);
    }
}
