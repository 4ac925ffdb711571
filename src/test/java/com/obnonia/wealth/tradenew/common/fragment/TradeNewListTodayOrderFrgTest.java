/*
 * Places four waiting orders for the logged-in account on the server, two per code at different
 * prices, then opens the today's-orders tab of the trade home. Rows are matched back to server
 * orders by rowOf, which compares each order's number with key 212 of the row's ColumnTable. The
 * test cancels one order from its row menu. It checks that only that order is flagged cancelled
 * and that no ToastUtil thread is left. It then changes another order through the order form and
 * checks that the newest server order has the new price and the old quantity, while the order
 * sharing its code is untouched.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.helper.ToastUtil;
import com.obnonia.wealth.tradenew.widget.OrderConfirmDialog;
import com.obnonia.wealth.tradenew.widget.PriceAmountView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Market;
import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Today's orders on the trade home: waiting orders are listed (35/10); one is cancelled (35/1) and the other changed (35/2) from its row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradeNewListTodayOrderFrgTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void rowOrdersAreCancelledAndChanged() throws Exception {
        servers = NewTradeSession.login();
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        // Each code has two orders: same shares this order's code at 9.10, and later shares
        // other's code at 11.10. A cancel or change that hit the wrong row of a code would show in
        // those twins.
        Accounts.Order order = servers.trade.accounts.order(account, Market.SH, "600000", 1, 9.00, 300);
        Accounts.Order other = servers.trade.accounts.order(account, Market.SZ, "000001", 1, 11.00, 100);
        Accounts.Order same = servers.trade.accounts.order(account, Market.SH, "600000", 1, 9.10, 100);
        Accounts.Order later = servers.trade.accounts.order(account, Market.SZ, "000001", 1, 11.10, 100);
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        // The user scrolls the account and funds away and opens the 今日订单 tab.
        Touch.swipeUp(home.getView().findViewById(R.id.totalcount_view), 400);
        ViewGroup tabs = (ViewGroup) home.getView().findViewById(R.id.id_stickynavlayout_indicator);
        // Child 1 of the indicator is the today's-orders tab; child 0 is holdings.
        Touch.tap(tabs.getChildAt(1));
        TradeNewListTodayOrderFrg orders = NewTradeSession.find(home.getChildFragmentManager(), TradeNewListTodayOrderFrg.class);
        ListView list = (ListView) orders.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // All four orders placed above must be listed before rows are looked up.
        TradeSession.await("the orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Rows are found by order number rather than by position, since the list's order is not
        // assumed.
        assertEquals("000001", ((ColumnTable) list.getAdapter().getItem(rowOf(list, other))).getValues().get(183));

        // Cancel: the other order's row (35/1); this order and the later one of its code stay.
        Touch.tap(NewTradeSession.rowMenu(list, rowOf(list, other), "撤单"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Touch.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The server flags the order cancelled once the cancel request reaches it.
        TradeSession.await("the cancel", () -> other.cancelled);
        // its toast shows, and no thread is left running for it
        TradeSession.await("the cancel toast", () -> "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Scans every live thread's stack for a frame in ToastUtil, and any match fails the test.
        assertFalse(Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(ToastUtil.class.getName()))));
        // The order sharing no code with other and the later order of other's code are both still
        // live.
        assertFalse(order.cancelled);
        assertFalse(later.cancelled);

        // Change: the row opens the order form with the order; a new price replaces it (35/2), and not the later order of its code.
        Touch.tap(NewTradeSession.rowMenu(list, rowOf(list, order), "改单"));
        // The change form is started with a plain start from the fragment's activity and opened
        // from that recorded intent.
        TradeBuySellActivity form = QuoteSession.open(TradeBuySellActivity.class, shadowOf(orders.getActivity()).getNextStartedActivity());
        assertEquals("600000", ((TextView) form.findViewById(R.id.tv_code)).getText().toString());
        PriceAmountView amounts = (PriceAmountView) form.findViewById(R.id.price_amount_view);
        // The form is prefilled with the order's quantity of 300.
        assertEquals(300, amounts.getTradeAmount());
        TextView price = (TextView) form.findViewById(R.id.et_price);
        Touch.tap(price);
        price.setText("9.50");
        Touch.tap(form.findViewById(R.id.btn_sub_mr));
        TradeSession.await("the order confirmation", () -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        // the server cancels the old order before it adds the new one: await the new one
        TradeSession.await("the change", () -> order.cancelled && "600000".equals(account.orders.get(account.orders.size() - 1).code));
        // The newest order is the replacement: price 9.50 from the form, and quantity 300 carried
        // over from the original.
        Accounts.Order changed = account.orders.get(account.orders.size() - 1);
        assertEquals("600000", changed.code);
        assertEquals(9.5, changed.price, 0.001);
        assertEquals(300, changed.quantity);
        // The other 600000 order at 9.10 must not be touched by the change.
        assertFalse(same.cancelled);
    }

    /**
     * Returns the adapter position whose key 212 equals the order's number as a string, or -1 when
     * no row matches. Callers pass the result on unchecked.
     */
    private static int rowOf(ListView list, Accounts.Order order) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(order.no).equals(((ColumnTable) list.getAdapter().getItem(i)).getValues().get(212))) {
                return i;
            }
        }
        return -1;
    }
}
