/*
 * Reaches quick trade through a stock's detail screen. orderPanel starts the detail activity that
 * StockNavigator chose, waits for a real quote and taps 下单. quickOrder taps the buy or sell icon
 * in that panel's popup, types 100 once a price is in and commits to reach the OrderConfirmDialog.
 * The test places two buys and reads them back from the server's account, then adds holdings so
 * that two sells can be confirmed and cancelled. Last, 转到卖出 opens the sell form. The account
 * object from servers.trade is read and changed directly between steps.
 */
package com.obnonia.wealth.tradenew.quicktrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.activity.QLTrendKLineActivity;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.widget.OrderConfirmDialog;
import com.obnonia.wealth.tradenew.widget.PriceAmountView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Quick trade from a stock's detail (下单): 快买 of 600036 (沪股通, CNY) and of 00700 (HKD) places the order (41/0); 快卖 of each confirms in its currency, a sale's 交易金额 its amount less the fee; 转到卖出 opens the sell form with the stock's quote. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QuickTradePopupTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    /** Opens the stock's detail and its 下单 panel. */
    private QLTrendKLineActivity orderPanel(Security stock) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StockNavigator.openExploreList(app, Collections.singletonList(stock), 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        QLTrendKLineActivity detail = QuoteSession.open((Class<? extends QLTrendKLineActivity>) Class.forName(open.getComponent().getClassName()), open);
        TextView now = (TextView) detail.findViewById(R.id.mStockHeadView).findViewById(R.id.tv_now);
        // "--" stands in the price field until a quote arrives, so both the empty text and the
        // placeholder are waited out.
        QuoteSession.waitFor("the quote", () -> now.getText().length() > 0 && !"--".contentEquals(now.getText()));
        Touch.tap(detail.findViewById(R.id.btnOrder));
        return detail;
    }

    /** 快买 (iv_quick_buy) or 快卖 of the stock: 100 typed after its keyboard opens, the order's confirm. */
    private Dialog quickOrder(Security stock, int icon, String word) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        orderPanel(stock);
        // The latest popup is the 下单 panel; after the icon tap, the latest popup becomes the
        // quick-order window read below.
        Touch.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(icon));
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        // The commit button's text tells whether the buy or the sell form opened.
        assertEquals(word, ((TextView) window.findViewById(R.id.btn_commit)).getText().toString());
        PriceAmountView form = (PriceAmountView) window.findViewById(R.id.price_amount_view);
        // The amount is typed only after a price exists, because the typeAmount call below takes a
        // value derived from that price.
        TradeSession.await("the price", () -> form.getTradePrice() > 0);
        NewTradeSession.typeAmount(window, "100", 50 * form.getTradePrice());
        Touch.tap(window.findViewById(R.id.btn_commit));
        // Earlier dialogs can remain the latest one, so the wait holds until the latest is an
        // OrderConfirmDialog and is showing.
        TradeSession.await("order confirmation", () -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String money(Dialog confirm) {
        return ((TextView) confirm.findViewById(R.id.tv_money_type)).getText().toString();
    }

    private static double number(Dialog confirm, int id) {
        // Thousands separators are stripped before parsing: "3,550.00" becomes 3550.0.
        return Double.parseDouble(((TextView) confirm.findViewById(id)).getText().toString().replace(",", ""));
    }

    @Test
    public void quickBuyIsPlacedAndTurnToSellOpensTheSellForm() throws Exception {
        servers = NewTradeSession.login();
        // This is the server-side account, whose orders list and holdings are read and changed in
        // place.
        Accounts.Account account = servers.trade.accounts.accounts.get("10000001");
        Security cmb = new Security("招商银行", 1, "600036", 2);
        Security tencent = new Security("腾讯控股", 3, "00700", 10);
        Dialog confirm = quickOrder(cmb, R.id.iv_quick_buy, "买    入");
        StringBuilder words = new StringBuilder(); // the confirm's buttons and row titles
        // The texts are joined with '|' so one assertion checks all five, in this order.
        for (int id : new int[]{R.id.btn_toast_ok, R.id.btn_toast_no, R.id.qs_title, R.id.tax_title, R.id.order_title}) {
            words.append(((TextView) confirm.findViewById(id)).getText()).append('|');
        }
        assertEquals("确定|取消|开户券商：|总费用：|交易金额：|", words.toString());
        assertEquals("CNY", money(confirm));
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        List<Accounts.Order> orders = account.orders;
        // The isEmpty check guards get(size - 1) before the first order lands; the code check
        // skips any older order.
        TradeSession.await("the order", () -> !orders.isEmpty() && "600036".equals(orders.get(orders.size() - 1).code));
        assertEquals(100, orders.get(orders.size() - 1).quantity);

        confirm = quickOrder(tencent, R.id.iv_quick_buy, "买    入");
        assertEquals("HKD", money(confirm));
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));
        // No empty check is needed here, since the list already holds the 600036 order.
        TradeSession.await("the order", () -> "00700".equals(orders.get(orders.size() - 1).code));

        // 快卖 of stocks held: the confirm names the holding's currency (37/1's field 200).
        for (Security s : new Security[]{cmb, tencent}) {
            // Each holding copies the stock's market, code and name. 1000 shares, all available,
            // cover the 100 that quickOrder sells.
            Accounts.Holding h = new Accounts.Holding();
            h.market = s.typeCode;
            h.code = s.code;
            h.name = s.name;
            h.quantity = h.available = 1000;
            h.cost = 1;
            account.holdings.add(h);
        }
        confirm = quickOrder(cmb, R.id.iv_quick_sell, "卖    出");
        assertEquals("CNY", money(confirm));
        // 交易金额 (tv11) of a sale: 委托金额 (tv9) less 总费用 (tv10), as 38/2 prices a sale (219 = 2)
        assertEquals(String.format("%,.2f(含费用)", number(confirm, R.id.tv9) - number(confirm, R.id.tv10)),
                ((TextView) confirm.findViewById(R.id.tv11)).getText().toString());
        // The sale is cancelled, so no sell order reaches the server.
        Touch.tap(confirm.findViewById(R.id.btn_toast_no));
        confirm = quickOrder(tencent, R.id.iv_quick_sell, "卖    出");
        assertEquals("HKD", money(confirm));
        Touch.tap(confirm.findViewById(R.id.btn_toast_no));

        Application app = RuntimeEnvironment.getApplication();
        // Reopens the detail and its panel, this time for the turn-to-sell entry in the same
        // popup.
        orderPanel(cmb);
        Touch.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_turn_sell));
        // The sell form is built from the intent recorded by the tap.
        TradeBuySellActivity sell = QuoteSession.open(TradeBuySellActivity.class, shadowOf(app).getNextStartedActivity());
        TextView last = (TextView) sell.findViewById(R.id.new_price);
        // Waits until the form's last price shows the quote served for 600036, which begins with
        // "35".
        TradeSession.await("the quote", () -> last.getText().toString().startsWith("35"));
        // The submit button reads 卖出, which shows that the form opened on the sell side.
        assertEquals("卖    出", ((TextView) sell.findViewById(R.id.btn_sub_mr)).getText().toString());
    }
}
