package com.obnonia.wealth.trade.stocktrade.lof.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.lof.callback.AmountCallback;
import com.obnonia.wealth.trade.stocktrade.lof.callback.SplitMergeCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.server.Servers;

import com.obnonia.wealth.trade.TradeSession;

import static com.obnonia.wealth.trade.TradeSession.await;

/** Job 3: a fund split shows the shares it may use, goes through, and is refused beyond them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LofSplitJobTest {
    private final Servers servers = new Servers();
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

    private StockInfo fund(String amount) {
        StockInfo info = new StockInfo();
        info.code = "600000";
        info.market = 1;
        info.amount = amount;
        return info;
    }

    @Test
    public void splitsUpToTheAvailableShares() throws Exception {
        QlMobileApp app = TradeSession.loginStock(servers);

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
