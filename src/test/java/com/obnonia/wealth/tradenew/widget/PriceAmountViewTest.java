package com.obnonia.wealth.tradenew.widget;

import android.app.Activity;
import android.app.Application;

import android.widget.ListView;

import com.obnonia.wealth.tradenew.common.bean.OrderBookBean;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order amount is rounded down to whole lots and the price step follows the price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceAmountViewTest {

    @Test
    public void amountRoundsDownToLot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PriceAmountView view = new PriceAmountView(activity);
        view.setMinTradeAmountUnit(100);
        view.setTradeAmount(2550);
        assertEquals(2500, view.getTradeAmount());
        view.setTradeAmount(300);
        assertEquals(300, view.getTradeAmount());
        view.setMinTradeAmountUnit(0);
        view.setTradeAmount(7);
        assertEquals(7, view.getTradeAmount());
        assertEquals("", view.getStrategyGTDTime());
    }

    /** Market 9 steps by the one band of its config unit; markets 32 and 34 by the bands of the price table asset. */
    @Test
    public void priceStepFollowsTheMarketsTable() {
        PriceAmountView view = new PriceAmountView(Robolectric.buildActivity(Activity.class).setup().get());
        TradeConfig.Tag step = new TradeConfig.Tag();
        step.type = 2;
        view.setMinStep(step, new TradeConfig.Range(), 9);
        view.setIsChangeOrder(true);
        for (String price : new String[]{"0.1", "15", "9000"}) {
            view.setTradePrice(price);
            assertEquals(price, "0.010", view.getTradePriceUnit());
        }
        // A band holds its lower bound.
        step.stepRanges = "price_table_hk.json";
        view.setMinStep(step, new TradeConfig.Range(), 32);
        view.setTradePrice("0.99");
        assertEquals("0.001", view.getTradePriceUnit());
        view.setTradePrice("1");
        assertEquals("0.01", view.getTradePriceUnit());
    }

    /** The price type of the best bid: a book without a bid price takes the last price, not the bid left in the field. */
    @Test
    public void bestBidTypeWithoutABidTakesTheLastPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cn.feng.skin.manager.loader.SkinManager.getInstance().init(activity); // as the app does at start
        PriceAmountView view = new PriceAmountView(activity);
        view.setMinStep(new TradeConfig.Tag(), new TradeConfig.Range(), 9);
        OrderBookBean book = new OrderBookBean();
        book.priceText = "9.50";
        book.legNames[0] = "9.50";
        book.lastPrice = "9.60";
        book.basePrice = "9.40";
        view.setStockInfo(book, "nt001");
        view.findViewById(R.id.iv_follow).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_market_choose)).performItemClick(2);
        assertEquals("9.50", view.getTradePriceStr());
        book.legNames[0] = "";
        view.setStockInfo(book, "nt001");
        assertEquals("9.60", view.getTradePriceStr());
    }

    /** The order money is the exact product of price and amount, without float noise or lost cents. */
    @Test
    public void orderMoneyIsTheExactProduct() {
        PriceAmountView view = new PriceAmountView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setMinTradeAmountUnit(1);
        view.setTradePrice("1.1");
        view.setTradeAmount(3);
        assertEquals("3.3", BigDecimal.valueOf(view.getOrderMoney()).toPlainString());
        view.setTradePrice("10.05");
        view.setTradeAmount(999999);
        assertEquals("10049989.95", BigDecimal.valueOf(view.getOrderMoney()).toPlainString());
    }
}
