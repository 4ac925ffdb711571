package com.obnonia.wealth.tradenew.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.Touch;
import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.SelectedStock;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ClientRecord;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;
import com.obnonia.wealth.tradenew.widget.OrderConfirmDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;
import replacement.server.trade.Accounts;
import replacement.server.trade.TradeFunction;
import replacement.server.trade.TradeRequest;

/** Buy from the trade home's menu: a Shanghai Connect code with its quote and its one order type (限价盘), the price and amount typed after the keyboard opens, the price-unit, lot and GTD checks, fee, confirm (CNY), 41/0; a Hong Kong code's book from 6/0, its order type readable, a 竞价限价盘 buy filed at its typed price; a sale's confirm, its amount less the fee. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradeBuySellActivityTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    /** Logs in, opens the buy form from the trade home's menu and picks the code as the search screen returns it. */
    private TradeBuySellActivity buyForm(String code, int marketId, int hqMarket) throws Exception {
        return form(R.id.ll_one, "nt001", code, marketId, hqMarket); // 买入
    }

    /** The same from the menu entry (ll_one 买入, ll_two 卖出) of the trade type. */
    private TradeBuySellActivity form(int entry, String tradeType, String code, int marketId, int hqMarket) throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        Touch.tap(home.getView().findViewById(entry));
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        TradeBuySellActivity screen = QuoteSession.open(TradeBuySellActivity.class, open);

        Touch.tap(screen.findViewById(R.id.ll_code));
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        ClientRecord stock = new ClientRecord();
        stock.code = code;
        stock.marketId = marketId;
        stock.hqMarket = (byte) hqMarket;
        shadowOf(screen).receiveResult(search, 200, new Intent().putExtra("searchBean", stock)
                .putExtra("tradeType", tradeType));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * A Hong Kong code without HK quote permission: the 6/0 code lookup's level 4 gives the ten-level book and the last
     * price; its order type reads at the size of the form's labels, and a 竞价限价盘 buy keeps its typed price to the order,
     * which goes out (35/0) with its order type in 574 and the market's money type in 200.
     */
    @Test
    public void hongKongBuyTakesItsBookAndFilesAnAuctionLimitOrderAtItsPrice() throws Exception {
        TradeBuySellActivity screen = buyForm("00700", 9, 3);
        TradeRequest[] filed = new TradeRequest[1];
        TradeFunction place = servers.trade.function(35, 0);
        servers.trade.register(35, 0, r -> place.handle(filed[0] = r));
        ListView sells = (ListView) screen.findViewById(R.id.lv_sell);
        TradeSession.await("the book", () -> sells.getAdapter().getCount() == 10);
        SelectedStock best = (SelectedStock) sells.getAdapter().getItem(0);
        assertEquals("385.60 2000", best.stock.name + " " + best.remark);
        TextView price = (TextView) screen.findViewById(R.id.et_price);
        assertEquals("385.60", price.getText().toString());
        TextView type = (TextView) screen.findViewById(R.id.tv_pb);
        assertEquals(((TextView) screen.findViewById(R.id.tv_pb_title)).getTextSize(), type.getTextSize(), 0);
        assertTrue(type.getHeight() >= type.getLineHeight()); // laid out at that size, not a line of 0.5 px

        Touch.tap(screen.findViewById(R.id.rl_pb));
        Touch.tapRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_market_choose), 1);
        assertEquals("竞价限价盘", type.getText().toString());
        // the price box touched right of its text, and its price deleted and typed again on the form's keys
        Touch.tapAt(price, price.getWidth() - price.getTotalPaddingRight() - 4, price.getHeight() / 2);
        KeyboardView keys = (KeyboardView) screen.findViewById(R.id.keyboard_view);
        for (int i = price.length(); i > 0; i--) {
            Touch.tapKey(keys, "删除");
        }
        Touch.typeKeys(keys, "385.40");
        NewTradeSession.typeAmount(screen.getWindow().getDecorView(), "100", 1000);
        Touch.tap(screen.findViewById(R.id.btn_sub_mr));
        TradeSession.await("order confirmation", () -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));

        List<Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        TradeSession.await("the order", () -> !orders.isEmpty() && "00700".equals(orders.get(orders.size() - 1).code));
        assertEquals(385.40, orders.get(orders.size() - 1).price, 0.001);
        assertEquals("2 4", filed[0].get(574) + " " + filed[0].get(200));
        TradeSession.await("the order's answer", () -> TradeSession.alert().startsWith("委托成功"));
    }

    /** A sale's confirm: 交易金额 is the amount less its fee (38/2 with side 2), 100 x 10.20 - 5.00. */
    @Test
    public void saleConfirmShowsTheAmountLessItsFee() throws Exception {
        TradeBuySellActivity screen = form(R.id.ll_two, "nt002", "600000", 12, 1);
        TextView price = (TextView) screen.findViewById(R.id.et_price);
        TradeSession.await("the price", () -> "10.20".contentEquals(price.getText()));
        assertEquals("卖    出", ((TextView) screen.findViewById(R.id.btn_sub_mr)).getText().toString());
        // The price's + and − keys step it by its unit.
        Touch.tap(screen.findViewById(R.id.iv_price_add));
        assertEquals("10.21", price.getText().toString());
        Touch.tap(screen.findViewById(R.id.iv_price_reduce));
        assertEquals("10.20", price.getText().toString());
        NewTradeSession.typeAmount(screen.getWindow().getDecorView(), "100", 1000);
        assertEquals("100", ((TextView) screen.findViewById(R.id.et_amount)).getText().toString());
        Touch.tap(screen.findViewById(R.id.btn_sub_mr));
        TradeSession.await("order confirmation", () -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("5.00", ((TextView) confirm.findViewById(R.id.tv10)).getText().toString());
        assertEquals("1,015.00(含费用)", ((TextView) confirm.findViewById(R.id.tv11)).getText().toString());
        Touch.tap(confirm.findViewById(R.id.btn_toast_no));
    }

    @Test
    public void buyChecksTheOrderThenPlacesIt() throws Exception {
        TradeBuySellActivity screen = buyForm("600036", 12, 1);
        TextView last = (TextView) screen.findViewById(R.id.new_price);
        TradeSession.await("the quote", () -> last.getText().toString().startsWith("35.62"));
        assertEquals("买    入", ((TextView) screen.findViewById(R.id.btn_sub_mr)).getText().toString());
        assertEquals("限价盘", ((TextView) screen.findViewById(R.id.tv_pb)).getText().toString());
        TextView price = (TextView) screen.findViewById(R.id.et_price);
        TextView amount = (TextView) screen.findViewById(R.id.et_amount);
        assertEquals("请输入数量", amount.getHint().toString());
        // Order checks: price in whole price units, amount in whole lots, a GTD order needs its date.
        Touch.tap(price);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.keyboard_view).getVisibility());
        price.setText("35.003");
        Touch.tap(amount);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.keyboard_view).getVisibility());
        amount.setText("150");
        Touch.tap(screen.findViewById(R.id.rl_gtd));
        Touch.tap(screen.findViewById(R.id.btn_sub_mr));
        String refused = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
        assertEquals("价格必须为0.01的整数倍，数量必须为100的整数倍请选择有效时间，请重新输入！", refused);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
        Touch.tap(screen.findViewById(R.id.rl_gtd));

        Touch.tap(price);
        price.setText("35.00");
        Touch.tap(amount);
        amount.setText("200");
        Touch.tap(screen.findViewById(R.id.btn_sub_mr));
        TradeSession.await("order confirmation", () -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("CNY", ((TextView) confirm.findViewById(R.id.tv_money_type)).getText().toString());
        Touch.tap(confirm.findViewById(R.id.btn_toast_ok));

        List<Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        TradeSession.await("the order", () -> !orders.isEmpty() && "600036".equals(orders.get(orders.size() - 1).code));
        Accounts.Order order = orders.get(orders.size() - 1);
        assertEquals(1, order.side);
        assertEquals(200, order.quantity);
        assertEquals(35.0, order.price, 0.001);
        // the app's answer too (its 委托成功 message), else it comes in the next test over that test's connection
        TradeSession.await("the order's answer", () -> TradeSession.alert().startsWith("委托成功"));
    }

    /** Before any quote of the code has come, a zero price is still refused, not taken to the fee and confirm. */
    @Test
    public void zeroPriceIsRefusedBeforeTheQuote() throws Exception {
        TradeBuySellActivity screen = buyForm("999990", 12, 1);
        TextView price = (TextView) screen.findViewById(R.id.et_price);
        Touch.tap(price);
        price.setText("0");
        Touch.tap(screen.findViewById(R.id.et_amount));
        ((TextView) screen.findViewById(R.id.et_amount)).setText("100");
        Touch.tap(screen.findViewById(R.id.btn_sub_mr));
        String refused = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
        assertEquals("价格不得为0，请重新输入！", refused);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok));
    }
}
