package com.obnonia.wealth.tradenew.widget;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The order amount is rounded down to whole lots; no GTD time until one is chosen. */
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
}
