package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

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
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeStockListView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeSubmitView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeHolding;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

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

/** Job 7: an initial stock pledge moves the shares from available to pledged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PledgeJobTest {
    private final Servers servers = new Servers();
    private int lastChild = -1;
    private List<PledgeHolding> holdings;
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

    private PledgeHolding holding(String code) {
        for (PledgeHolding h : holdings) {
            if (h.stockCode.equals(code)) {
                return h;
            }
        }
        throw new AssertionError("no holding " + code);
    }

    @Test
    public void initialPledgeMovesTheSharesToPledged() throws Exception {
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

        PledgeListPresenter list = new PledgeListPresenter(new PledgeStockListView() {
            public void onProtocolListLoaded(List<PledgeHolding> items) { holdings = items; }
        });
        list.register();
        list.requestList();
        await("pledgeable holdings", () -> holdings != null);
        assertEquals("1000", holding("600000").availableQuantity);

        PledgeOrderPresenter orders = new PledgeOrderPresenter(new PledgeSubmitView() {
            public void showSubmitResult(EntrustResult result) { outcome = "ok"; }
            public void onPledgeSubmitted(PledgeOrder orderInfo) { outcome = "ok"; }
            public void showMessage(String message) { outcome = message; }
        });
        orders.register();
        PledgeOrder pledge = new PledgeOrder();
        pledge.stockCode = "600000";
        pledge.quantity = "400";
        orders.submitOrder(pledge, 501);
        await("pledge answer", () -> outcome != null);
        assertEquals("ok", outcome);

        holdings = null;
        list.requestList();
        await("holdings after the pledge", () -> holdings != null);
        assertEquals("600", holding("600000").availableQuantity);
        assertEquals("400", holding("600000").pledgedQuantity);

        outcome = null;
        pledge.quantity = "5000";
        orders.submitOrder(pledge, 501);
        await("refusal", () -> outcome != null);
        assertEquals("可质押数量不足", outcome);
    }
}
