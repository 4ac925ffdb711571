package com.obnonia.wealth.trade.stocktrade.common.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.trade.TradeSession.click;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/**
 * Job 3 (in the app as it starts, for its quote login): the buy page takes its price from the
 * quote, the maximum for it from 5/0, half of it from the shortcut, and the order fills.
 */
@RunWith(RobolectricTestRunner.class)
public class StockBuyJobTest {
    private Servers servers;

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    @Test
    public void buysHalfTheMaximumForItsPrice() throws Exception {
        servers = TradeSession.loginStockForScreensWithQuotes();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockBuySellFragment buy = (StockBuySellFragment) FragmentFactory.createStockFragment("trade_page_301", "t_x_1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, buy).commitNow();
        final View page = buy.getView();

        // the code as the code search hands it on
        EventBus.getDefault().post(new OrderItem("600000", (byte) 1, "浦发银行", 301));
        final EditText price = (EditText) page.findViewById(R.id.et_sub_price);
        await("latest price from the quote", () -> price.getText().toString().equals("10.20"));
        final TextView maximum = (TextView) page.findViewById(R.id.tv_avaiable_amount);
        await("maximum at that price", () -> maximum.getText().toString().equals("可买47600股"));
        click(page.findViewById(R.id.tv_acmount_half));
        assertEquals("23800", ((EditText) page.findViewById(R.id.et_sub_amount)).getText().toString());
        click(page.findViewById(R.id.btn_sub_mr));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));

        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        await("order", () -> account.orders.size() == 3);
        assertEquals(24800, account.holding(1, "600000").quantity);
        await("confirmation", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return ((TextView) d.findViewById(R.id.tv_toast_message)).getText().toString().startsWith("委托成功");
        });
    }
}
