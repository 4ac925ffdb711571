/*
 * Exercises QuickTradePriceAmountView inside a bare Robolectric activity with native graphics and
 * a fixed 360 by 640 dp screen. One test taps the four quantity shortcuts after a maximum is set
 * and reads the amount box. Another checks that setTradePrice writes the price without moving the
 * clock and then changes the text size as the looper is idled. The last checks that a limit given
 * as text reaches the price box when its label is tapped.
 */
package com.obnonia.wealth.trade.quickorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.obnonia.wealth.R;
import com.obnonia.wealth.Touch;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The quick-order form splits the available quantity into whole lots (two thirds included). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class QuickTradePriceAmountViewTest {

    @Test
    public void shortcutsSplitTheAvailableQuantity() {
        // Each test builds its own host activity and view, so no state carries over between them.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuickTradePriceAmountView view = new QuickTradePriceAmountView(host);
        host.setContentView(view);
        EditText amount = view.findViewById(R.id.et_sub_amount);
        // The maximum is passed as text, not as a number.
        view.setTradeMaxAmount("1050");
        int[] keys = {R.id.tv_acmount_all, R.id.tv_acmount_half, R.id.tv_acmount_two_third, R.id.tv_acmount_quarter};
        // Half and a quarter of 1050 are not whole hundreds: 525 is expected as 600 and 262.5 as
        // 300. Two thirds, 700, and the whole, 1050, are expected unchanged.
        String[] expected = {"1050", "600", "700", "300"};
        for (int i = 0; i < keys.length; i++) {
            Touch.tap(view.findViewById(keys[i]));
            assertEquals(expected[i], amount.getText().toString());
        }
        // A maximum written with a grouping comma gives 0 for the half ratio.
        view.setTradeMaxAmount("1,050");
        view.setAmountByRatio("half");
        assertEquals("0", amount.getText().toString());
    }

    /** A set price blinks: its text grows for a moment and shrinks back, while the screen thread is not held. */
    @Test
    public void aSetPriceBlinks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuickTradePriceAmountView view = new QuickTradePriceAmountView(host);
        host.setContentView(view);
        EditText price = view.findViewById(R.id.et_sub_price);
        // Under Robolectric the clock moves only when the looper is idled or a sleep is made, so
        // an unchanged reading shows that setTradePrice returned without sleeping.
        long start = SystemClock.uptimeMillis();
        view.setTradePrice(1020);
        assertEquals(start, SystemClock.uptimeMillis());
        // The number 1020 is shown as 10.20, that is divided by 100 with two decimals.
        assertEquals("10.20", price.getText().toString());
        // After 300 ms the text is at L_Font; after another 300 ms it is back at S_Font.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(host.getResources().getDimension(R.dimen.L_Font), price.getTextSize(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(host.getResources().getDimension(R.dimen.S_Font), price.getTextSize(), 0.01f);
    }

    /** A limit price given as text is what a tap on its label puts in the price box. */
    @Test
    public void aTappedLimitLabelFillsTheLimitGivenAsText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuickTradePriceAmountView view = new QuickTradePriceAmountView(host);
        host.setContentView(view);
        // The host activity is passed along with the limit text.
        view.setPriceDT("9.18", host);
        Touch.tap(view.findViewById(R.id.tv_sub_dt));
        assertEquals("9.18", ((EditText) view.findViewById(R.id.et_sub_price)).getText().toString());
    }
}
