package com.obnonia.wealth.tradenew.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.bean.SelectedStock;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.bean.ClientRecord;
import com.obnonia.wealth.tradenew.common.bean.FeeInfo;
import com.obnonia.wealth.tradenew.common.fragment.NewTradeFrg;
import com.obnonia.wealth.tradenew.widget.PriceAmountView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Job 8, buy from the trade home's menu: a Shanghai Connect code with its quote (last price, book volumes in lots), the price-unit, lot and GTD checks, fee, confirm, 41/0; a Hong Kong code's book from 6/0. */
@RunWith(RobolectricTestRunner.class)
public class TradeBuySellActivityTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    /** Logs in, opens the buy form from the trade home's menu and picks the code as the search screen returns it. */
    private TradeBuySellActivity buyForm(String code, int marketId, int hqMarket) throws Exception {
        servers = NewTradeSession.login();
        NewTradeFrg home = NewTradeSession.find(NewTradeSession.tradeTab(), NewTradeFrg.class);
        FeeInfo buy = new FeeInfo();
        buy.tradeType = "nt001";
        home.onSecondaryItemClick(buy);
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        TradeBuySellActivity screen = QuoteSession.open(TradeBuySellActivity.class, open);

        screen.findViewById(R.id.ll_code).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        ClientRecord stock = new ClientRecord();
        stock.code = code;
        stock.marketId = marketId;
        stock.hqMarket = (byte) hqMarket;
        shadowOf(screen).receiveResult(search, 200, new Intent().putExtra("searchBean", stock)
                .putExtra("tradeType", "nt001"));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A Hong Kong code without HK quote permission: the 6/0 code lookup's level 4 gives the ten-level book and the last price. */
    @Test
    public void hongKongCodeTakesItsBookFromTheCodeLookup() throws Exception {
        TradeBuySellActivity screen = buyForm("00700", 9, 3);
        ListView sells = (ListView) screen.findViewById(R.id.lv_sell);
        TradeSession.await("the book", () -> sells.getAdapter().getCount() == 10);
        SelectedStock best = (SelectedStock) sells.getAdapter().getItem(0);
        assertEquals("385.60 2000", best.stock.name + " " + best.remark);
        assertEquals("385.60", ((TextView) screen.findViewById(R.id.et_price)).getText().toString());
    }

    @Test
    public void buyChecksTheOrderThenPlacesIt() throws Exception {
        TradeBuySellActivity screen = buyForm("600000", 12, 1);
        PriceAmountView form = (PriceAmountView) screen.findViewById(R.id.price_amount_view);
        TextView last = (TextView) screen.findViewById(R.id.new_price);
        TradeSession.await("the quote", () -> last.getText().toString().startsWith("10.20"));
        SelectedStock best = (SelectedStock) ((ListView) screen.findViewById(R.id.lv_sell)).getAdapter().getItem(0);
        assertEquals("10.20 120", best.stock.name + " " + best.remark);
        assertEquals("买    入", ((TextView) screen.findViewById(R.id.btn_sub_mr)).getText().toString());
        assertEquals("请输入数量", ((TextView) form.findViewById(R.id.et_amount)).getHint().toString());
        // Order checks: price in whole price units, amount in whole lots, a GTD order needs its date.
        form.setTradePrice("10.003");
        ((android.widget.EditText) form.findViewById(R.id.et_amount)).setText("150");
        screen.findViewById(R.id.rl_gtd).performClick();
        screen.findViewById(R.id.btn_sub_mr).performClick();
        String refused = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)).getText().toString();
        assertEquals("价格必须为0.01的整数倍，数量必须为100的整数倍请选择有效时间，请重新输入！", refused);
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.rl_gtd).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        form.setTradePrice("10.00");
        form.setTradeAmount(200);
        screen.findViewById(R.id.btn_sub_mr).performClick();
        TradeSession.await("order confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_toast_ok).performClick();

        List<Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        TradeSession.await("the order", () -> !orders.isEmpty() && "600000".equals(orders.get(orders.size() - 1).code));
        Accounts.Order order = orders.get(orders.size() - 1);
        assertEquals(1, order.side);
        assertEquals(200, order.quantity);
    }
}
