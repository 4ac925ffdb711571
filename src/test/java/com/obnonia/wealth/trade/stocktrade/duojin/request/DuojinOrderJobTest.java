package com.obnonia.wealth.trade.stocktrade.duojin.request;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.constant.OrderCodes;
import com.obnonia.wealth.trade.stocktrade.common.model.AccountInfo;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.BonusOrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.CancelOrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.OrderCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.ResultCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.SignContractCallback;
import com.obnonia.wealth.trade.stocktrade.duojin.callback.StockInfoCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import replacement.server.Servers;

/** Job 6 (170, 173, 176, 520): a 多金宝 subscription asks for the product contracts, which are signed, takes the cash, sets its bonus mode and is cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DuojinOrderJobTest {
    private final Servers servers = new Servers();
    private Object outcome;

    @After
    public void stop() {
        servers.stop();
    }

    private int check(DuojinOrderRequest checks, StockInfo product) throws Exception {
        outcome = null;
        checks.submitOrder(product);
        await("order check", () -> outcome != null);
        return ((AccountInfo) outcome).code;
    }

    @Test
    public void signsTheContractsAndSubscribes() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        DuojinQueryRequest query = new DuojinQueryRequest(new StockInfoCallback() {
            public void onFailed(String desc) { outcome = desc; }
            public void onStockInfoReceived(StockInfo stock) { outcome = stock; }
        });
        query.register();
        query.queryOrder("DJ0001");
        await("product", () -> outcome != null);
        StockInfo product = (StockInfo) outcome;
        assertEquals("多金宝1号", product.name);

        DuojinOrderRequest checks = new DuojinOrderRequest(info -> outcome = info);
        checks.register();
        assertEquals(OrderCodes.CONTRACT_SIGN, check(checks, product));
        DuojinConditionRequest sign = new DuojinConditionRequest(new SignContractCallback() {
            public void onOrderError(String desc) { outcome = desc; }
            public void onContractSubmitted(EntrustResult result) { outcome = "signed " + result.serialNo; }
        });
        sign.register();
        outcome = null;
        sign.submitCondition(new StockInfo());
        await("signature", () -> outcome != null);
        assertTrue(((String) outcome).matches("signed \\d+"));
        assertEquals(0, check(checks, product));

        DuojinModifyRequest orders = new DuojinModifyRequest(new OrderCallback() {
            public void onFailed(String desc) { outcome = desc; }
            public void onOrderSubmitted(EntrustResult result) { outcome = result.errorNo; }
        });
        orders.register();
        double cash = servers.trade.accounts.accounts.get("10000001").balance;
        product.amount = "5000";
        product.businessCode = "022";
        outcome = null;
        orders.modifyOrder(product, "1");
        await("subscription", () -> outcome != null);
        assertEquals(cash - 5000, servers.trade.accounts.accounts.get("10000001").balance, 0.001);

        String no = (String) outcome;
        DuojinCancelRequest bonus = new DuojinCancelRequest(new BonusOrderCallback() {
            public void onFailed(String desc) { outcome = desc; }
            public void onBonusSubmitted(EntrustResult result) { outcome = result.entrustNo; }
        });
        bonus.register();
        StockInfo mode = new StockInfo();
        mode.code = "DJ0001";
        mode.bonusType = "0";
        outcome = null;
        bonus.cancelOrder(mode);
        await("bonus mode", () -> outcome != null);
        assertTrue(((String) outcome).matches("\\d+"));

        DuojinWithdrawRequest withdraw = new DuojinWithdrawRequest(new ResultCallback() {
            public void onFailed(String desc) { outcome = desc; }
            public void onResultSubmitted(EntrustResult result) { outcome = result.entrustNo; }
        });
        withdraw.register();
        for (String[] codeAndAnswer : new String[][]{{"DJ9999", "产品代码不存在"}, {"DJ0001", "\\d+"}}) {
            mode.code = codeAndAnswer[0];
            outcome = null;
            withdraw.withdrawOrder(mode);
            await("withdrawal", () -> outcome != null);
            assertTrue(((String) outcome).matches(codeAndAnswer[1]));
        }

        DuojinBatchRequest cancel = new DuojinBatchRequest(new CancelOrderCallback() {
            public void onCancelSent() { outcome = "cancelled"; }
            public void onOrderError(String desc) { outcome = desc; }
        });
        cancel.register();
        StockEntry entry = new StockEntry();
        entry.name = no;
        outcome = null;
        cancel.batchOrder(Collections.singletonList(entry), Collections.singletonList(193));
        await("cancel", () -> outcome != null);
        assertEquals("cancelled", outcome);
        assertEquals(cash, servers.trade.accounts.accounts.get("10000001").balance, 0.001);
    }
}
