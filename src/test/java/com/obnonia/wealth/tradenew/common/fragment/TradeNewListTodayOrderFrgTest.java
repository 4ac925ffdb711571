package com.obnonia.wealth.tradenew.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Market;
import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Job 7, today's orders on the trade home: waiting orders are listed (35/10) and the one of a row is cancelled (35/1). */
@RunWith(RobolectricTestRunner.class)
public class TradeNewListTodayOrderFrgTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    private static TradeListNewItemSecondLineView secondLine(View v) {
        if (v instanceof TradeListNewItemSecondLineView) {
            return (TradeListNewItemSecondLineView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TradeListNewItemSecondLineView found = secondLine(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void waitingOrderIsListedAndCancelled() throws Exception {
        servers = NewTradeSession.login();
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        Accounts.Order order = servers.trade.accounts.order(account, Market.SH, "600000", 1, 9.00, 300);
        Accounts.Order other = servers.trade.accounts.order(account, Market.SZ, "000001", 1, 11.00, 100);
        TradeNewListTodayOrderFrg orders = NewTradeSession.find(NewTradeSession.tradeTab(), TradeNewListTodayOrderFrg.class);
        ListView list = (ListView) orders.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        TradeSession.await("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int row = String.valueOf(order.no).equals(((ColumnTable) list.getAdapter().getItem(0)).getValues().get(212)) ? 0 : 1;
        assertEquals("600000", ((ColumnTable) list.getAdapter().getItem(row)).getValues().get(183));

        secondLine(list.getAdapter().getView(row, null, list)).onRevokeClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TradeSession.await("the cancel", () -> order.cancelled);
        assertFalse(other.cancelled);
    }
}
