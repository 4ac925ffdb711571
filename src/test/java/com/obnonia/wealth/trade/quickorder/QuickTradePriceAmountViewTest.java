package com.obnonia.wealth.trade.quickorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.obnonia.wealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 11: the quick-order form splits the available quantity into whole lots (two thirds included). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickTradePriceAmountViewTest {

    @Test
    public void shortcutsSplitTheAvailableQuantity() {
        QuickTradePriceAmountView view = new QuickTradePriceAmountView(RuntimeEnvironment.getApplication());
        EditText amount = view.findViewById(R.id.et_sub_amount);
        view.setTradeMaxAmount("1050");
        int[] keys = {R.id.tv_acmount_all, R.id.tv_acmount_half, R.id.tv_acmount_two_third, R.id.tv_acmount_quarter};
        String[] expected = {"1050", "600", "700", "300"};
        for (int i = 0; i < keys.length; i++) {
            view.findViewById(keys[i]).performClick();
            assertEquals(expected[i], amount.getText().toString());
        }
        view.setTradeMaxAmount("1,050");
        view.setAmountByRatio("half");
        assertEquals("0", amount.getText().toString());
    }
}
