/*
 * Drives the special-entrust pages through the Servers with quotes. open logs in, builds the page
 * for a menu key with FragmentFactory and attaches it to a fresh activity. Each test then posts an
 * OrderItem on EventBus as a code pick would, waits for the asynchronous quote and query answers
 * to fill the form, confirms through the dialog and checks the server's account. The servers field
 * is set only by open, so tests call it before touching servers, and stop logs that session out.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** In the app as it starts (for its quote login), a market-price buy (139) takes its price and market-order kind from the quote and fills at the market; a market-price sell (140) offers the holding; a warrant exercise (141) turns warrants into shares; a put-back (142) sells bonds back at the price its code lookup gives (bid, else last). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SpecialEntrustJobTest {
    /**
     * Set by each open call and logged out after each test.
     */
    private Servers servers;

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    private View open(String key) throws Exception {
        // t_x_1 is the list section unless a page needs another, as the warrant page passes t_x_3.
        return open(key, "t_x_1");
    }

    /** The page of key with the list section its menu entry names (t_x_3 = fun_3). */
    private View open(String key, String titles) throws Exception {
        // A fresh login on every call.
        servers = TradeSession.loginStockForScreensWithQuotes();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment f = FragmentFactory.createFragment(key, titles);
        // commitNow attaches the page synchronously, so getView below returns its view rather than
        // null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    @Test
    public void marketPriceBuyFillsAtTheMarket() throws Exception {
        final View page = open("trade_page_139");
        // Posted as a quote screen's order item: code, market byte, name and the page's trade
        // type.
        EventBus.getDefault().post(new OrderItem("600000", (byte) 1, "浦发银行", 139));
        final EditText price = (EditText) page.findViewById(R.id.et_sub_price);
        // The price fills from the quote asynchronously and is awaited before being overwritten.
        await("quote price", () -> price.getText().length() > 0);
        assertEquals(true, page.findViewById(R.id.tv_sjwt).isShown()); // the market-order kind
        TradeSession.type(price, "10.20");
        TradeSession.type((EditText) page.findViewById(R.id.et_sub_amount), "100");
        tap(page.findViewById(R.id.btn_sub_mr));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // the server lists the order before it fills it and sets its kind; its answer comes after both
        await("the order number", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message))
                .getText().toString().startsWith("委托成功"));
        // Three orders after this buy; the newest, at index 2, is the one placed here, filled in
        // full at the typed 10.20.
        assertEquals(3, account.orders.size());
        Accounts.Order order = account.orders.get(2);
        assertEquals("600000 100 filled at 10.2 as a", order.code + " " + order.filled + " filled at " + order.price
                + " as " + order.kind);
        // The price form's market-order kind label, read through its getter.
        assertEquals("最优五档即时成交剩余撤销",
                ((com.obnonia.wealth.trade.common.widget.TradePriceAmountView) page.findViewById(R.id.price_amount_view)).getmTvSjwtTextView().getText().toString());
    }

    @Test
    public void marketPriceSellOffersTheHolding() throws Exception {
        final View page = open("trade_page_140");
        final TextView maximum = (TextView) page.findViewById(R.id.tv_avaiable_amount);
        // Both holding rows are awaited before the code is posted; the sellable maximum then
        // matches the 1000 shares of 600000.
        await("holdings", () -> ((android.widget.ListView) page.findViewById(R.id.id_bottomview)).getCount() == 2);
        EventBus.getDefault().post(new OrderItem("600000", (byte) 1, "浦发银行", 140));
        await("maximum from the holdings (5/1)", () -> maximum.getText().toString().equals("可卖1000股"));
    }

    @Test
    public void warrantExerciseTurnsWarrantsIntoShares() throws Exception {
        final View page = open("trade_page_141", "t_x_3");
        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // Seeds 500 warrants of 031005 bought at 1.52, taking 760 from the 500000 balance, before
        // the code is posted.
        servers.trade.accounts.order(account, 2, "031005", 1, 1.52, 500);
        EventBus.getDefault().post(new OrderItem("031005", (byte) 2, "五粮YGC1", 141));
        final TextView exercisable = (TextView) page.findViewById(R.id.tv_avaiable_money);
        await("exercisable warrants", () -> exercisable.getText().toString().equals("500"));
        // No dialog yet: the warrant list query sent without a code does not surface as an error.
        assertEquals(null, ShadowDialog.getLatestDialog()); // the warrant list (6/1 without a code) is no error
        View form = page.findViewById(R.id.price_amount_view);
        TradeSession.type((EditText) form.findViewById(R.id.et_sub_price), "100.00"); // on the app's keys the touch brings up
        TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "200");
        tap(page.findViewById(R.id.btn_xq));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // the server adds the holding before it counts the shares in; its answer comes after both
        await("the order number", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message))
                .getText().toString().startsWith("委托成功"));
        // Exercising 200 warrants yields 200 shares of 000858 and leaves 300 of the 500 warrants.
        assertEquals(200, account.holding(2, "000858").quantity);
        assertEquals(300, account.holding(2, "031005").quantity);
        // 500000 - 760 for the warrants - 20000 for 200 exercised at 100.00 = 479240.
        assertEquals(500000 - 500 * 1.52 - 200 * 100.00, account.balance, 0.001);
    }

    @Test
    public void putBackSellsTheBondsBack() throws Exception {
        final View page = open("trade_page_142");
        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // Seeds 100 bonds at 111.00, taking 11100 off the balance.
        servers.trade.accounts.order(account, 1, "110059", 1, 111.00, 100);
        EventBus.getDefault().post(new OrderItem("110059", (byte) 1, "浦发转债", 142));
        final TextView available = (TextView) page.findViewById(R.id.tv_avaiable_money);
        final View form = page.findViewById(R.id.price_amount_view);
        final EditText price = (EditText) form.findViewById(R.id.et_sub_price);
        await("price and bonds", () -> price.getText().length() > 0 && available.getText().toString().equals("100"));
        assertEquals("111.00", price.getText().toString());
        TradeSession.type((EditText) form.findViewById(R.id.et_sub_amount), "60"); // on the app's keys the touch brings up
        tap(page.findViewById(R.id.btn_sub_mr));
        final android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The second line of the confirm dialog's group shows the shareholder account the put-back
        // uses.
        assertEquals("股东账号：A123456789", ((TextView) ((android.view.ViewGroup) confirm.findViewById(R.id.ll_group)).getChildAt(1)).getText().toString());
        tap(confirm.findViewById(R.id.btn_toast_ok));
        // 100 - 60 = 40 bonds left once the server has handled the put-back.
        await("put-back", () -> account.holding(1, "110059").quantity == 40);
        // 500000 - 11100 + 6660 for 60 sold back at 111.00 = 495560.
        assertEquals(500000 - 100 * 111.00 + 60 * 111.00, account.balance, 0.001);
        // The answer dialog comes after the server's state change, so it is awaited on its own.
        await("the order number", () -> ShadowDialog.getLatestDialog() != confirm);
        // The trailing contract number varies, so the final digits are stripped before comparing.
        assertEquals("委托成功,合约编号：", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message))
                .getText().toString().replaceAll("\\d+$", ""));
    }

    /** The put-back's holdings query (5/1) names the stock account it asks for. */
    @Test
    public void putBackAsksTheHoldingsOfTheStockAccount() throws Exception {
        final View page = open("trade_page_142");
        // A CopyOnWriteArrayList lets the handler append while the test copies it.
        final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        final replacement.server.trade.TradeFunction holdings = servers.trade.function(5, 1);
        // Wraps the existing 5/1 handler: records field 148 of each request, then delegates so the
        // page still gets its holdings.
        servers.trade.register(5, 1, r -> { asked.add(r.get(148)); return holdings.handle(r); });
        final Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        servers.trade.accounts.order(account, 1, "110059", 1, 111.00, 100);
        EventBus.getDefault().post(new OrderItem("110059", (byte) 1, "浦发转债", 142));
        final TextView available = (TextView) page.findViewById(R.id.tv_avaiable_money);
        await("the bonds", () -> available.getText().toString().equals("100"));
        // The TreeSet collapses repeats, so this holds for any number of 5/1 requests as long as
        // each names 10000001; queries sent during open, before the wrapper, are not recorded.
        assertEquals("[10000001]", new java.util.TreeSet<>(asked).toString());
    }
}
