package com.obnonia.wealth.trade.stocktrade.common.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.helper.FragmentFactory;
import com.obnonia.wealth.trade.stocktrade.common.activity.StockShowBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/**
 * In the app as it starts (for its quote login), the buy page takes its price from the
 * quote, the maximum for it from 5/0, half of it from the shortcut, and the order fills; a
 * risk-warning stock's pre-check (6/1) sends the buyer to sign its protocol first; 000001 typed on
 * the sell page is the Shenzhen stock (6/0 without a market), sold from its Shenzhen account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StockBuyJobTest {
    private Servers servers;

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    private FragmentActivity activity;

    /** The buy (301) or sell (302) page on the servers with quotes, the code typed in its code search and its row picked. */
    private View page(String key, String code) throws Exception {
        servers = TradeSession.loginStockForScreensWithQuotes();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockBuySellFragment form = (StockBuySellFragment) FragmentFactory.createStockFragment(key, "t_x_1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        final View page = form.getView();
        tap(page.findViewById(R.id.rl_sub_code));
        TradeSession.pickCode(page, code); // on the search page's keys
        assertEquals(null, page.findViewById(R.id.lv_code)); // back on the form
        assertEquals(code, ((TextView) page.findViewById(R.id.tv_code)).getText().toString());
        return page;
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    @Test
    public void buysHalfTheMaximumForItsPrice() throws Exception {
        final View page = page("trade_page_301", "600000");
        final EditText price = (EditText) page.findViewById(R.id.et_sub_price);
        await("the best bid from the quote", () -> price.getText().toString().equals("10.19"));
        TradeSession.type(price, "10.20"); // the best ask
        final TextView maximum = (TextView) page.findViewById(R.id.tv_avaiable_amount);
        await("maximum at that price", () -> maximum.getText().toString().equals("可买47600股"));
        assertEquals("涨停：11.00", ((TextView) page.findViewById(R.id.tv_sub_zt)).getText().toString()); // quote field 70
        // 市价委托 and 现价 belong to the market-order forms: the limit-order form shows neither
        assertFalse("市价委托 or 现价 shows", page.findViewById(R.id.tv_sjwt).isShown() || page.findViewById(R.id.tv_price_now).isShown());
        TradeSession.key((EditText) page.findViewById(R.id.et_sub_amount), "1/2"); // the amount keyboard's half key
        assertEquals("23800", ((EditText) page.findViewById(R.id.et_sub_amount)).getText().toString());
        assertEquals("买入", ((TextView) page.findViewById(R.id.btn_sub_mr)).getText().toString());
        tap(page.findViewById(R.id.btn_sub_mr));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));

        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // the server lists the order before it fills it; its answer comes after both
        await("confirmation", () -> message().startsWith("委托成功"));
        assertEquals(3, account.orders.size());
        assertEquals(24800, account.holding(1, "600000").quantity);
    }

    @Test
    public void riskWarningStockAsksForTheProtocolInsteadOfOrdering() throws Exception {
        final View page = page("trade_page_301", "002999");
        final EditText price = (EditText) page.findViewById(R.id.et_sub_price);
        await("latest price from the quote", () -> price.getText().toString().equals("2.98"));
        TradeSession.type((EditText) page.findViewById(R.id.et_sub_amount), "100");
        tap(page.findViewById(R.id.btn_sub_mr));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // 6/1 answers 433 = 2 while the 风险警示板 protocol is unsigned: its text, then the protocol page
        await("warning", () -> message().equals("*ST远航为风险警示股票，请先签署风险警示板协议"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        Intent next = shadowOf(activity).getNextStartedActivity();
        StockShowBaseActivity sign = Robolectric.buildActivity(StockShowBaseActivity.class, next).setup().get();
        assertEquals("电子协议签订", ((TextView) sign.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, servers.trade.accounts.accounts.get("10000001").orders.size());
    }

    @Test
    public void sells000001FromItsShenzhenAccount() throws Exception {
        final View page = page("trade_page_302", "000001");
        final TextView maximum = (TextView) page.findViewById(R.id.tv_avaiable_amount);
        await("maximum from the holding", () -> maximum.getText().toString().equals("可卖2000股"));
        assertEquals("深A股:0123456789", ((TextView) page.findViewById(R.id.tv_gzdh)).getText().toString());
        TradeSession.type((EditText) page.findViewById(R.id.et_sub_amount), "1000");
        tap(page.findViewById(R.id.btn_sub_mr));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("confirmation", () -> message().startsWith("委托成功"));
        assertEquals(1000, servers.trade.accounts.accounts.get("10000001").holding(2, "000001").quantity);
    }
}
