/*
 * Two tests on the trade home's holdings list, each logging in through NewTradeSession and logging
 * out in @After. The first waits for the two rows and reads a row's code from its ColumnTable
 * under key 183. It then goes from the row's menu to the sell form, fills price and amount,
 * confirms the dialog and waits until the account's server-side order list ends with an order for
 * that code. The second clears the account's holdings on the server and waits for a later refresh
 * to drop the count from the tab title and empty the list.
 */
package com.obnonia.wealth.tradenew.common.fragment;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;
import replacement.server.trade.Accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Holdings on the trade home: the rows of 37/1 with the quote server's prices; a row's 卖出 opens the sell form and places a sell, its fee priced on the quantity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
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
        // The adapter is set and filled after login, so it is null-checked before its count is
        // read.
        TradeSession.await("holdings", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Key 183 holds the stock code in each row's values; the today's-orders test reads codes
        // under the same key.
        assertEquals("600000", ((ColumnTable) list.getAdapter().getItem(0)).getValues().get(183));

        // A row's 卖出 opens the sell form for that stock (wherefrom 2) and places a sell.
        Touch.tap(NewTradeSession.rowMenu(list, 0, "卖出"));
        TradeBuySellActivity form = QuoteSession.open(TradeBuySellActivity.class,
                shadowOf(holdings.getActivity()).getNextStartedActivity());
        assertEquals("600000", ((TextView) form.findViewById(R.id.tv_code)).getText().toString());
        // The submit button shows the sell label, which confirms that the form opened in sell
        // mode.
        assertEquals("卖    出", ((TextView) form.findViewById(R.id.btn_sub_mr)).getText().toString());
        TextView price = (TextView) form.findViewById(R.id.et_price);
        Touch.tap(price);
        price.setText("10.20");
        TextView amount = (TextView) form.findViewById(R.id.et_amount);
        Touch.tap(amount);
        amount.setText("1000");
        // Submitting leads to a confirmation dialog that is awaited rather than read at once,
        // since it may not be showing yet.
        Touch.tap(form.findViewById(R.id.btn_sub_mr));
        TradeSession.await("order confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The fee (38/2) is priced on the order's quantity: 0.1% of 10.20 x 1000.
        assertEquals("10.20", ((TextView) confirm.findViewById(R.id.tv10)).getText().toString());
        // Confirming sends the order. The check that follows reads the server's state, not the
        // app's.
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        // The account's live order list on the server, whose last entry is the newest order.
        List<Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        TradeSession.await("the order", () -> !orders.isEmpty() && "600000".equals(orders.get(orders.size() - 1).code));
        // The new order must carry side 2, the value expected for an order placed from this sell
        // form.
        assertEquals(2, orders.get(orders.size() - 1).side);
    }

    /** Once every position is gone, the next refresh (6 s) empties the list and the tab's count. */
    @Test
    public void holdingsEmptyOnceEveryPositionIsGone() throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        TradeNewListHoldStockFrg holdings = NewTradeSession.find(home.getChildFragmentManager(), TradeNewListHoldStockFrg.class);
        ListView list = (ListView) holdings.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Child 0 of the indicator is the holdings tab, whose title carries the position count in
        // parentheses.
        TextView tab = (TextView) ((ViewGroup) home.getView().findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(0);
        TradeSession.await("the count", () -> "持仓(2)".contentEquals(tab.getText()));
        // Cleared while holding the accounts object's monitor, so the change does not interleave
        // with code that synchronizes on the same object.
        synchronized (servers.trade.accounts) {
            servers.trade.accounts.accounts.get("10000001").holdings.clear();
        }
        // With no positions left, the title drops to "持仓" with no count.
        TradeSession.await("no count", () -> "持仓".contentEquals(tab.getText()));
        // The list is already empty once the title has changed, so a second wait is not needed.
        assertEquals(0, list.getAdapter().getCount());
    }
}
