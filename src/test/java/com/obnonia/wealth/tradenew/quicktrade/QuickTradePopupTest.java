package com.obnonia.wealth.tradenew.quicktrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnonia.wealth.hq.QuoteSession;
import com.obnonia.wealth.hq.activity.QLTrendKLineActivity;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.tradenew.NewTradeSession;
import com.obnonia.wealth.tradenew.common.activity.TradeBuySellActivity;
import com.obnonia.wealth.tradenew.widget.PriceAmountView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;
import replacement.server.Servers;
import replacement.server.trade.Accounts;

/** Job 10, quick trade from a stock's detail (下单): 快买 of 600036 (沪股通) places the order (41/0); 转到卖出 opens the sell form with the stock's quote. */
@RunWith(RobolectricTestRunner.class)
public class QuickTradePopupTest {
    private Servers servers;

    @After
    public void stop() {
        NewTradeSession.logout(servers);
    }

    @Test
    public void quickBuyIsPlacedAndTurnToSellOpensTheSellForm() throws Exception {
        servers = NewTradeSession.login();
        Application app = RuntimeEnvironment.getApplication();
        StockNavigator.openExploreList(app, Collections.singletonList(new Security("招商银行", 1, "600036", 2)), 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        QLTrendKLineActivity detail = QuoteSession.open((Class<? extends QLTrendKLineActivity>) Class.forName(open.getComponent().getClassName()), open);
        TextView now = (TextView) detail.findViewById(R.id.mStockHeadView).findViewById(R.id.tv_now);
        QuoteSession.waitFor("the quote", () -> now.getText().length() > 0 && !"--".contentEquals(now.getText()));

        detail.findViewById(R.id.btnOrder).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_quick_buy).performClick();
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("买    入", ((TextView) window.findViewById(R.id.btn_commit)).getText().toString());
        PriceAmountView form = (PriceAmountView) window.findViewById(R.id.price_amount_view);
        TradeSession.await("the price", () -> form.getTradePrice() > 0);
        form.setTradeAmount(100);
        window.findViewById(R.id.btn_commit).performClick();
        TradeSession.await("order confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        StringBuilder words = new StringBuilder(); // the confirm's buttons and row titles
        for (int id : new int[]{R.id.btn_toast_ok, R.id.btn_toast_no, R.id.qs_title, R.id.tax_title, R.id.order_title}) {
            words.append(((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText()).append('|');
        }
        assertEquals("确定|取消|开户券商：|总费用：|交易金额：|", words.toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok).performClick();
        List<Accounts.Order> orders = servers.trade.accounts.accounts.get("10000001").orders;
        TradeSession.await("the order", () -> !orders.isEmpty() && "600036".equals(orders.get(orders.size() - 1).code));
        assertEquals(100, orders.get(orders.size() - 1).quantity);

        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btnOrder).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_turn_sell).performClick();
        TradeBuySellActivity sell = QuoteSession.open(TradeBuySellActivity.class, shadowOf(app).getNextStartedActivity());
        TextView last = (TextView) sell.findViewById(R.id.new_price);
        TradeSession.await("the quote", () -> last.getText().toString().startsWith("35"));
        assertEquals("卖    出", ((TextView) sell.findViewById(R.id.btn_sub_mr)).getText().toString());
    }
}
