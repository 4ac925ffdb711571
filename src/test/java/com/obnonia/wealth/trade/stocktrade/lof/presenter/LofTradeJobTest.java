/*
 * Runs a LOF subscription through its page, and redemptions through OrderSubmitHandler, against
 * the local servers. After each step it checks the holding and balance of account 10000001.
 * order() submits one redemption directly and waits until the listener records an outcome: "ok" on
 * success, or the error text otherwise. The subscription goes through the fragment, its confirm
 * dialog and 确定 by touch.
 */
package com.obnonia.wealth.trade.stocktrade.lof.presenter;

import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;
import com.obnonia.wealth.trade.stocktrade.lof.fragment.LofTradeOperateFragment;
import replacement.server.trade.Table;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Trade types 149/150: a LOF subscription buys whole shares for its amount; a redemption pays them back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class LofTradeJobTest {
    private final Servers servers = new Servers();
    /**
     * The callbacks in order() write this field and order() waits on it; null means no answer has
     * arrived yet.
     */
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
        // The handler is registered before resubmitOrder so the answer can reach the listener. It
        // is unregistered only after the answer has been awaited.
        orders.register();
        // The field is cleared after registration and before the submit, so the wait is for this
        // order's answer and not an earlier one.
        outcome = null;
        orders.resubmitOrder(fund, type);
        await("answer to " + type, () -> outcome != null);
        orders.unregister();
        return outcome;
    }

    @Test
    public void subscribesAndRedeems() throws Exception {
        // No @Before method resets the bus in this class, so the test resets it first.
        FreshEventBus.reset();
        TradeSession.loginStockForScreens(servers);
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        double cash = account.balance;
        // on the LOF申购 page (149), by touch; it shows the fund's previous and current value from 6/0
        final LofTradeOperateFragment screen = LofTradeOperateFragment.newInstance(149, 1);
        Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        ((TextView) screen.getView().findViewById(R.id.et_code)).setText("510050");
        // The wait ends once the previous value, 2.80, is shown; the current value is checked in
        // the page's money format.
        await("fund values", () -> "2.80".equals(text(screen, R.id.tv_yesterday_value)));
        assertEquals(Table.money(2.815), text(screen, R.id.tv_dynamic_value));
        ((TextView) screen.getView().findViewById(R.id.et_fund_money)).setText("3000");
        Touch.tap(screen.getView().findViewById(R.id.btn_commit));
        final Dialog confirm = ShadowDialog.getLatestDialog();
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        await("subscription", () -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals(true, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString().startsWith("委托已发送"));
        // 3000 at the current value of 2.815 would buy 1065.7 shares. Only whole shares are
        // bought, so the holding is 1065 and the cost is 1065 × 2.815 = 2997.975.
        assertEquals(1065, account.holding(1, "510050").quantity);
        assertEquals(cash - 1065 * 2.815, account.balance, 0.001);

        // Redeeming 65 of the 1065 shares leaves 1000 and pays back 65 × 2.815 = 182.975. The net
        // cost is therefore that of 1000 shares.
        assertEquals("ok", order("65", 150));
        assertEquals(cash - 1000 * 2.815, account.balance, 0.001);
        // 5000 is more than the 1000 shares left, so the redemption is refused.
        assertEquals("可赎回份额不足", order("5000", 150));
    }

    /**
     * Reads a view's text from the fragment's root view, which must already exist.
     */
    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }
}
