/*
 * Places a TradePriceAmountView in a bare activity, drives it by tapping its buttons, and checks
 * the price and quantity fields after each tap. setTradeMaxAmount gives the available quantity and
 * a page number. The fraction shortcuts then write that share of the quantity rounded up to a
 * whole hundred, and the all shortcut writes the quantity unchanged. The plus and minus buttons
 * move the quantity by 100 and the price by one unit of the last decimal place, which setPriceDots
 * sets.
 */
package com.obnonia.wealth.trade.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The order form's quantity shortcuts and the price and quantity steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TradePriceAmountViewTest {
    private TradePriceAmountView view;
    private EditText price;
    private EditText amount;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with null attributes and set as the content view, so it is laid out and its
        // buttons can be found and tapped.
        view = new TradePriceAmountView(activity, null);
        activity.setContentView(view);
        price = view.findViewById(R.id.et_sub_price);
        amount = view.findViewById(R.id.et_sub_amount);
    }

    @Test
    public void shortcutsSplitTheAvailableQuantityRoundingUpToWholeLots() {
        view.setTradeMaxAmount("1050", 301);
        click(R.id.tv_acmount_all);
        // The all shortcut writes 1050 as it is, odd lot included.
        assertEquals("1050", amount.getText().toString());
        click(R.id.tv_acmount_half);
        // Half of 1050 is 525, rounded up to the next hundred is 600. A third is 350, giving 400,
        // and a quarter is 262.5, giving 300.
        assertEquals("600", amount.getText().toString());
        click(R.id.tv_acmount_one_third);
        assertEquals("400", amount.getText().toString());
        click(R.id.tv_acmount_quarter);
        assertEquals("300", amount.getText().toString());
        // extractDigits drops the thousands separator and the trailing unit, leaving 1200.
        assertEquals("1200", view.extractDigits("1,200股"));
    }

    @Test
    public void stepsMoveByOneLotAndOneTick() {
        amount.setText("150");
        click(R.id.tv_amount_lower);
        // 150 minus one step of 100 is 50.
        assertEquals("50", amount.getText().toString());
        click(R.id.tv_amount_lower);
        // A second minus at 50 leaves the field unchanged.
        assertEquals("50", amount.getText().toString());
        click(R.id.tv_amount_plus);
        assertEquals("150", amount.getText().toString());

        price.setText("10.00");
        click(R.id.tv_price_plus);
        // With the default two decimals, one price step is 0.01.
        assertEquals("10.01", price.getText().toString());
        view.setPriceDots(3);
        click(R.id.tv_price_lower);
        // After setPriceDots(3) a step is 0.001, so 10.01 minus 0.001 gives 10.009.
        assertEquals("10.009", price.getText().toString());
    }

    @Test
    public void plusStopsAtTheAvailableQuantity() {
        view.setTradeMaxAmount("550", 302);
        amount.setText("500");
        click(R.id.tv_amount_plus);
        // 500 plus 100 would be 600, past the available 550, so the field stops at 550.
        assertEquals("550", amount.getText().toString());
    }

    private void click(int id) {
        Touch.tap(view.findViewById(id));
    }
}
