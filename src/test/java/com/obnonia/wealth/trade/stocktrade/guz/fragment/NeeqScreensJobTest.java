/*
 * Drives the NEEQ trade screens the way a user would. Each page comes from FragmentFactory and is
 * placed into a bare FragmentActivity. The test acts on it through Touch taps, typed text and
 * posted OrderItem events, then reads the views, the dialogs and the server's account state. A
 * single test walks the screens in order, so later steps depend on earlier ones: the buy and sale
 * price on page 156, the cancel of the waiting order on 160, an NEEQ buy on 156 and its cancel
 * line on 160, and the code query on 190. After the test, the servers are logged out of the quote
 * session.
 */
package com.obnonia.wealth.trade.stocktrade.guz.fragment;

import static com.obnonia.wealth.trade.TradeSession.await;
import static com.obnonia.wealth.Touch.tap;
import static com.obnonia.wealth.Touch.tapRow;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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

/**
 * From the NEEQ menu (in the app as it starts, for its quote login): the agreed-price page
 * (156) fills a sale's price from its code lookup (6/0: bid, else last, else previous close) when
 * the quote comes; the NEEQ cancel page (160) lists the waiting order, shows its lines and cancels it (3/33);
 * an NEEQ stock's buy shows its order number; 股转行情 (190) shows the answer for the typed code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NeeqScreensJobTest {
    /**
     * Set only inside the test by loginStockForScreensWithQuotes; the After method passes it to
     * QuoteSession.logout even if the test failed before setting it.
     */
    private Servers servers;

    @After
    public void stop() {
        QuoteSession.logout(servers);
    }

    @Test
    public void agreedPriceSaleTakesItsPriceAndCancelShowsTheOrder() throws Exception {
        servers = TradeSession.loginStockForScreensWithQuotes();
        // A bare activity whose content view hosts each page in turn; commitNow attaches the
        // fragment synchronously, so its views exist by the next line.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GzxydjFragment order = (GzxydjFragment) FragmentFactory.createFragment("trade_page_156", "t_x_1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, order).commitNow();
        // The page opens in the buy direction.
        assertEquals("买入", order.tvMmfx.getText().toString());
        // a buy takes the last price (the lookup gives no ask), a sale the bid
        final EditText price = (EditText) order.mPriceAmountView.findViewById(R.id.et_sub_price);
        // Posting an OrderItem for 600000 in market 1 selects the code on page 156. The price box
        // fills only once the quote answer arrives, which is why the test awaits it.
        EventBus.getDefault().post(new OrderItem("600000", (byte) 1, "浦发银行", 156));
        await("the buy price", () -> price.getText().length() > 0);
        assertEquals("10.20", price.getText().toString());
        // The price box is emptied so the next await can only pass on the sale price, not on the
        // leftover buy price.
        TradeSession.type(price, "");
        tap(order.tvMmfx);
        // Row 1 of the direction dialog is the sale. Posting the same code again refetches the
        // price for that direction: 10.19, the bid, where the buy got 10.20.
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose), 1); // 卖出
        EventBus.getDefault().post(new OrderItem("600000", (byte) 1, "浦发银行", 156));
        await("the sale price", () -> price.getText().length() > 0);
        assertEquals("10.19", price.getText().toString());

        Fragment cancel = FragmentFactory.createFragment("trade_page_160", "t_x_2");
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, cancel).commitNow();
        final ListView rows = (ListView) cancel.getView().findViewById(R.id.listview);
        // Waits for the list to hold exactly one row, the single waiting order the server starts
        // with.
        await("the waiting order", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        tapRow(rows, 0);
        // Tapping the row opens a detail dialog with one TextView per line in ll_group. Children
        // 0, 1, 4 and 7 are the fund account, shareholder account, code and buy quantity.
        ViewGroup lines = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_group);
        assertEquals("资金账号：10000001 股东账号：0123456789 证券代码：000858 买入数量：100",
                ((TextView) lines.getChildAt(0)).getText() + " " + ((TextView) lines.getChildAt(1)).getText() + " "
                        + ((TextView) lines.getChildAt(4)).getText() + " " + ((TextView) lines.getChildAt(7)).getText());
        // Confirming sends the cancel; the await passes once the server marks its order 2 as
        // cancelled.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        await("the cancel", () -> servers.trade.accounts.accounts.get("10000001").order(2).cancelled);

        // an agreed-price buy of an NEEQ stock: its name from the lookup, its number once sent
        order = (GzxydjFragment) FragmentFactory.createFragment("trade_page_156", "t_x_1");
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, order).commitNow();
        tap(order.getView().findViewById(R.id.rl_sub_code));
        // The tap opens the code entry, and pickCode enters 430002 into it.
        TradeSession.pickCode(order.getView(), "430002");
        final TextView name = order.mTvCodeName;
        final EditText buyPrice = (EditText) order.mPriceAmountView.findViewById(R.id.et_sub_price);
        // Both the name and the filled price must arrive first, so the typed 18.50 replaces the
        // quote's price instead of racing it.
        await("the NEEQ name and price", () -> name.getText().toString().equals("中科软") && buyPrice.getText().length() > 0);
        TradeSession.type(buyPrice, "18.50"); // the agreed price
        TradeSession.type((EditText) order.mPriceAmountView.findViewById(R.id.et_sub_amount), "1000");
        tap(order.getView().findViewById(R.id.btn_sub_mr));
        // Kept before tapping OK so the await can tell when the result dialog replaces it.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btn_toast_ok));
        await("the order number", () -> ShadowDialog.getLatestDialog() != confirm);
        // The newest order is the last one in the account's list.
        java.util.List<replacement.server.trade.Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        assertEquals("委托成功,合约编号：" + orders.get(orders.size() - 1).no,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString());
        // The price compares as 18.5, the numeric form of the typed 18.50.
        assertEquals("430002 1000 at 18.5", orders.get(orders.size() - 1).code + " " + orders.get(orders.size() - 1).quantity + " at " + orders.get(orders.size() - 1).price);
        // its cancel names the shareholder account it was placed with
        cancel = FragmentFactory.createFragment("trade_page_160", "t_x_2");
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, cancel).commitNow();
        final ListView neeqRows = (ListView) cancel.getView().findViewById(R.id.listview);
        // The first waiting order was cancelled above, so the NEEQ buy should be the only row.
        await("the NEEQ order", () -> neeqRows.getAdapter() != null && neeqRows.getAdapter().getCount() == 1);
        tapRow(neeqRows, 0);
        // This order's shareholder account is A123456789, not the 0123456789 shown for the first
        // order.
        assertEquals("股东账号：A123456789 证券代码：430002", TradeSession.dialogLine(1) + " " + TradeSession.dialogLine(4));

        // 股转行情 (190) lists what 6/18 answers for the typed code
        Fragment quotes = FragmentFactory.createFragment("trade_page_190", "t_x_1");
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, quotes).commitNow();
        final ListView quoteRows = (ListView) quotes.getView().findViewById(R.id.id_bottomview);
        // Before any code is queried, the list shows two rows.
        await("the holdings list", () -> quoteRows.getAdapter() != null && quoteRows.getAdapter().getCount() == 2);
        // Selects 600000 on page 190; tapping btn_sub_mr then sends the query, which narrows the
        // list to that code's single row.
        EventBus.getDefault().post(new OrderItem("600000", (byte) 1, "浦发银行", 190));
        tap(quotes.getView().findViewById(R.id.btn_sub_mr));
        await("the code's row", () -> quoteRows.getAdapter().getCount() == 1);
        ViewGroup cells = (ViewGroup) quoteRows.getAdapter().getView(0, null, quoteRows);
        // The row shows the code in tv_zqmc, the name in child 0 of ll_group and the quantity,
        // 1000, in child 2.
        assertEquals("600000 浦发银行 1000", ((TextView) cells.findViewById(R.id.tv_zqmc)).getText() + " " + ((TextView) ((ViewGroup) cells.findViewById(R.id.ll_group)).getChildAt(0)).getText()
                + " " + ((android.widget.TextView) ((ViewGroup) cells.findViewById(R.id.ll_group)).getChildAt(2)).getText());
        EventBus.getDefault().post(new OrderItem("830799", (byte) 20, "艾融软件", 190));
        tap(quotes.getView().findViewById(R.id.btn_sub_mr));
        // The row count stays at 1 from the previous query, so the await keys on the code text
        // changing to 830799 instead.
        await("the NEEQ code's row", () -> ((TextView) quoteRows.getAdapter().getView(0, null, quoteRows).findViewById(R.id.tv_zqmc)).getText().toString().equals("830799"));
        assertEquals("艾融软件", ((TextView) ((ViewGroup) quoteRows.getAdapter().getView(0, null, quoteRows).findViewById(R.id.ll_group)).getChildAt(0)).getText().toString());
    }
}
