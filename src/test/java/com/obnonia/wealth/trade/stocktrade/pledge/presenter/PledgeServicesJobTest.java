/*
 * Drives pledge trades against the in-process Servers. Setup logs in, builds a pledge presenter
 * whose view writes whichever callback fires into the shared outcome field, and submits a
 * 400-share initial pledge (501). The submit helper clears outcome, sends one order and blocks
 * until a callback fills it, so calls run one after another. One test lists, tops up, rates and
 * repurchases a contract; the other cancels the setup's contract and checks shares and cash.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.SparseArray;

import com.obnonia.wealth.trade.FreshEventBus;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeCancelView;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeSubmitView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeDetail;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Top-up (502), repurchase (503) and cancel (523) of a pledge contract listed by 5/149. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PledgeServicesJobTest {
    private final Servers servers = new Servers();
    /**
     * Last answer from any view callback: an entrust number, a PledgeOrder or a message;
     * cancelsAContract reads the setup's String answer as the contract number.
     */
    private Object outcome;
    private PledgeOrderPresenter orders;
    private Accounts.Holding holding;

    @Before
    public void pledge() throws Exception {
        FreshEventBus.reset();
        TradeSession.loginStock(servers);
        // Its available count reads 500 after 400 pledged and 100 topped up, and 1000 once the
        // pledge is released.
        holding = servers.trade.accounts.accounts.get("10000001").holding(1, "600000");
        orders = new PledgeOrderPresenter(new PledgeSubmitView() {
            public void showSubmitResult(EntrustResult result) { outcome = result.entrustNo; }
            public void onPledgeSubmitted(PledgeOrder order) { outcome = order; }
            public void showMessage(String message) { outcome = message; }
        });
        orders.register();
        submit(order(null, "400"), 501);
    }

    @After
    public void stop() {
        servers.stop();
    }

    private static PledgeOrder order(String contract, String quantity) {
        PledgeOrder order = new PledgeOrder();
        order.stockCode = "600000";
        order.protocolNo = contract;
        order.quantity = quantity;
        return order;
    }

    private Object submit(PledgeOrder order, int type) throws Exception {
        // Cleared first so the await cannot be satisfied by the previous answer.
        outcome = null;
        orders.submitOrder(order, type);
        await("answer to " + type, () -> outcome != null);
        return outcome;
    }

    @Test
    public void topsUpAndRepurchasesTheListedContract() throws Exception {
        // One-element arrays let the lambdas, which may only capture effectively final locals,
        // hand their results back.
        final List<PledgeDetail>[] contracts = new List[1];
        PledgeDetailPresenter list = new PledgeDetailPresenter(items -> contracts[0] = items, 502);
        list.register();
        list.requestDetails();
        await("contracts", () -> contracts[0] != null);
        String no = contracts[0].get(0).protocolNo;
        assertEquals(no, contracts[0].get(0).serialNo);

        submit(order(no, "100"), 502);
        assertEquals(500, holding.available);
        final String[] ratio = new String[1];
        PledgeCancelPresenter ratios = new PledgeCancelPresenter(value -> ratio[0] = value);
        ratios.register();
        // Here the cancel presenter's callback answers with the contract's guarantee ratio as a
        // percentage string.
        ratios.cancelPledge(no, "1.1");
        await("guarantee ratio", () -> ratio[0] != null);
        assertEquals("250%", ratio[0]);

        // A 503 with this trade code and batch flag answers with a PledgeOrder carrying the
        // repayment amount; the plain 503 below repurchases and answers with the contract number.
        PledgeOrder inquiry = order(no, null);
        inquiry.tradeCode = "YJLXCX";
        inquiry.batch = true;
        assertEquals("2023.50", ((PledgeOrder) submit(inquiry, 503)).repaymentMoney);
        assertEquals(no, submit(order(no, null), 503));
        assertEquals(1000, holding.available);
    }

    @Test
    public void cancelsAContract() throws Exception {
        String no = (String) outcome;
        double cash = servers.trade.accounts.accounts.get("10000001").balance;
        PledgeAccountPresenter cancel = new PledgeAccountPresenter(new PledgeCancelView() {
            public void onCancelSent() { outcome = "cancelled"; }
            public void onOrderError(String error) { outcome = error; }
        });
        cancel.register();
        SparseArray<String> row = new SparseArray<>();
        // The cancel request carries the contract number under key 193.
        row.put(193, no);
        outcome = null;
        cancel.sendRequest(row);
        await("cancel", () -> outcome != null);
        assertEquals("cancelled", outcome);
        assertEquals(1000, holding.available);
        // Cancelling returns the 400 pledged shares to 1000 available and lowers the balance by
        // 1900.
        assertEquals(cash - 1900, servers.trade.accounts.accounts.get("10000001").balance, 0.001);
    }
}
