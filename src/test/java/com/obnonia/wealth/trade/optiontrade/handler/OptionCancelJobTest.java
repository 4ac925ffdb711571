/*
 * Runs one option order and its cancellation end to end against replacement servers that are
 * started for each test and stopped after it. The order's reply listener keeps field 193 of the
 * reply's first row as the order number. That number goes into the exchangeCode of the view state
 * handed to OptionAbandonModel, and the flag its listener receives must equal it. Each step blocks
 * in TradeSession.await until its listener has set the field being waited on.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;
import com.obnonia.wealth.trade.optiontrade.view.StockInfoListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.server.Servers;

/** An option order waiting below the market is cancelled by its number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionCancelJobTest {
    /**
     * A fresh set for each test, since JUnit builds a new instance for every test method.
     */
    private final Servers servers = new Servers();
    private String orderNo;
    private String cancelled;

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void cancelsAWaitingOrder() throws Exception {
        // Logs in to the option trade service and returns the app whose preferences are adjusted
        // next.
        QlMobileApp app = TradeSession.loginOption(servers);
        app.spUtils.putBoolean("is_wtcd", true);
        app.spUtils.putString("default_cdmdsl", "10");

        BatchOrderModel orders = new BatchOrderModel(new OrderQueryListener() {
            @Override
            public void onOrderQueryResult(String flag, FieldTable data) {
                data.seekFirst();
                orderNo = data.getFieldString(193);
            }
        });
        // Registration comes before the order whose reply is awaited below.
        orders.register();
        OptionOrder order = new OptionOrder();
        order.contractCode = "10004001";
        order.market = 1;
        order.buySellType = 1;
        order.entrustPrice = "0.0800";
        order.entrustQuantity = 2;
        order.priceType = 1;
        orders.placeOrder(order);
        // orderNo stays null until the reply arrives, so this wait is what makes the number
        // available to the cancel.
        TradeSession.await("order reply", () -> orderNo != null);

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
        // Only the order number and the contract code are filled; the cancel is addressed by the
        // number kept from the order reply.
        cancels.sendAbandon(waiting);
        TradeSession.await("cancel reply", () -> cancelled != null);
        assertEquals(orderNo, cancelled);
    }
}
