package com.obnonia.wealth.tradenew.common.fragment;

import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, holdings on the trade home: the rows of 37/1 with the quote server's prices; a row's sell opens the order form. */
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

        // A row's sell opens the order form for that stock (wherefrom 2).
        NewTradeSession.rowActions(list, 0).onCancelClick();
        TradeBuySellActivity form = QuoteSession.open(TradeBuySellActivity.class,
                shadowOf(holdings.getActivity()).getNextStartedActivity());
        assertEquals("600000", ((TextView) form.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("卖    出", ((TextView) form.findViewById(R.id.btn_sub_mr)).getText().toString());
    }
}
