package com.obnonia.wealth.tradenew.common.fragment;

import android.widget.ListView;

import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;

/** Job 6, holdings on the trade home: the rows of 37/1, refreshed with the quote server's prices. */
@RunWith(RobolectricTestRunner.class)
public class TradeNewListHoldStockFrgTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void holdingsListTheAccountsStocks() throws Exception {
        servers = NewTradeSession.login();
        TradeNewListHoldStockFrg holdings = NewTradeSession.find(NewTradeSession.tradeTab(), TradeNewListHoldStockFrg.class);
        ListView list = (ListView) holdings.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        TradeSession.await("holdings", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("600000", ((ColumnTable) list.getAdapter().getItem(0)).getValues().get(183));
    }
}
