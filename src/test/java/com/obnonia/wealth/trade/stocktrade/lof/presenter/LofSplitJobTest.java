package com.obnonia.wealth.trade.stocktrade.lof.presenter;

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
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.lof.callback.AmountCallback;
import com.obnonia.wealth.trade.stocktrade.lof.callback.SplitMergeCallback;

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

/** Job 3: a fund split shows the shares it may use, goes through, and is refused beyond them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LofSplitJobTest {
    private final Servers servers = new Servers();
    private int lastChild = -1;
    private String outcome;
    private String shares;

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

    private StockInfo fund(String amount) {
        StockInfo info = new StockInfo();
        info.code = "600000";
        info.market = 1;
        info.amount = amount;
        return info;
    }

    @Test
    public void splitsUpToTheAvailableShares() throws Exception {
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

        LofAmountPresenter amounts = new LofAmountPresenter(new AmountCallback() {
            public void onAmountsChanged(String sharesAvailable, String amountAvailable) { shares = sharesAvailable; }
        });
        amounts.register();
        amounts.sendAmountQuery(fund(""), false);
        await("available shares", () -> shares != null);
        assertEquals("1000", shares);

        SplitMergePresenter splits = new SplitMergePresenter(new SplitMergeCallback() {
            public void onOrderSuccess(EntrustResult result) { outcome = "ok"; }
            public void onOrderFailed(String msg) { outcome = msg; }
        });
        splits.register();
        splits.sendSplitMergeOrder(fund("500"), false);
        await("split answer", () -> outcome != null);
        assertEquals("ok", outcome);

        outcome = null;
        splits.sendSplitMergeOrder(fund("5000"), false);
        await("refusal", () -> outcome != null);
        assertEquals("可分拆合并数量不足", outcome);
    }
}
