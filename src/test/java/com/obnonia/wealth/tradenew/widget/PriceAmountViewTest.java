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

    /** Hong Kong (market 9) price steps follow the exchange's spread table. */
    @Test
    public void hongKongPriceStepFollowsThePrice() {
        PriceAmountView view = new PriceAmountView(Robolectric.buildActivity(Activity.class).setup().get());
        TradeConfig.Tag step = new TradeConfig.Tag();
        step.type = 2;
        view.setMinStep(step, new TradeConfig.Range(), 9);
        view.setIsChangeOrder(true);
        String[][] cases = {{"0.1", "0.001"}, {"0.3", "0.005"}, {"9.5", "0.010"}, {"15", "0.020"},
                {"60", "0.050"}, {"150", "0.100"}, {"300", "0.200"}, {"600", "0.500"}, {"1500", "1.000"},
                {"3000", "2.000"}, {"9000", "5.000"}};
        for (String[] c : cases) {
            view.setTradePrice(c[0]);
            assertEquals(c[0], c[1], view.getTradePriceUnit());
        }
        // Markets 32 and 34 read the bands of a price table asset; a band holds its lower bound.
        step.stepRanges = "price_table_hk.json";
        view.setMinStep(step, new TradeConfig.Range(), 32);
        view.setTradePrice("0.25");
        assertEquals("0.005", view.getTradePriceUnit());
        view.setTradePrice("0.2");
        assertEquals("0.001", view.getTradePriceUnit());
    }
}
