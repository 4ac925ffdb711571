package com.obnonia.wealth.tradenew.widget;

import android.app.Activity;
import android.app.Application;

import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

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
}
