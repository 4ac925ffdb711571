package com.obnonia.wealth.trade.optiontrade.handler;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;
import com.obnonia.wealth.trade.optiontrade.view.OrderPriceListener;
import com.obnonia.wealth.trade.optiontrade.view.OrderQueryListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.server.Servers;

/** Job 5: an option order placed over the option connection fills and shows in the positions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionOrderJobTest {
    private final Servers servers = new Servers();
    private String result;
    private List<EntrustInfo> positions;

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void anOptionOrderInChunksFillsAndShowsInThePositions() throws Exception {
        QlMobileApp app = TradeSession.loginOption(servers);
        app.spUtils.putBoolean("is_wtcd", true);
        app.spUtils.putString("default_cdmdsl", "10");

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
        TradeSession.await("order reply", () -> result != null);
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
        TradeSession.await("positions", () -> positions != null);
        assertEquals(1, positions.size());
        assertEquals("10004001", positions.get(0).contractCode);
        assertEquals("23", positions.get(0).quantity);
        assertEquals(0, positions.get(0).direction);
    }
}
