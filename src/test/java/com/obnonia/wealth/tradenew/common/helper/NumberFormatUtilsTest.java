/*
 * Checks NumberFormatUtils, which the buy/sell form uses for decimal strings. Each method takes
 * and returns strings, or ints for quick amounts. The expected results show how each one handles
 * scale, rounding or truncation, and empty or "--" input.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The number rules of the buy/sell form: price unit and lot checks, quick amounts, formatting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberFormatUtilsTest {

    @Test
    public void priceAndLotChecksAcceptOnlyExactMultiples() {
        assertTrue(NumberFormatUtils.isDivisible("10.05", "0.05"));
        // 10.03 is not a whole number of 0.05 steps, so the price is refused.
        assertFalse(NumberFormatUtils.isDivisible("10.03", "0.05"));
        assertTrue(NumberFormatUtils.isDivisible("1500", "500"));
        assertFalse(NumberFormatUtils.isDivisible("1550", "100"));
        // Non-numeric text and a zero step both give false rather than an exception.
        assertFalse(NumberFormatUtils.isDivisible("--", "100"));
        assertFalse(NumberFormatUtils.isDivisible("100", "0"));
    }

    @Test
    public void quickAmountsAreFlooredToTheLot() {
        // Quick amounts are floored to whole lots of 100: half of 1050 is 525, which becomes 500.
        // A third of 1000 is 333, which becomes 300, and a quarter is 250, which becomes 200.
        assertEquals(1000, NumberFormatUtils.applyFraction(1050, "all", 100));
        assertEquals(500, NumberFormatUtils.applyFraction(1050, "half", 100));
        assertEquals(300, NumberFormatUtils.applyFraction(1000, "third", 100));
        assertEquals(200, NumberFormatUtils.applyFraction(1000, "quarter", 100));
        // An unknown fraction name gives 0.
        assertEquals(0, NumberFormatUtils.applyFraction(1000, "other", 100));
    }

    @Test
    public void decimalArithmeticKeepsScale() {
        // The result keeps the larger scale of the two operands, so 1.50 + 2 gives "3.50" and 1.50
        // − 2 gives "-0.50". An empty operand counts as zero.
        assertEquals("3.50", NumberFormatUtils.addOrSubtract("1.50", "2", true));
        assertEquals("-0.50", NumberFormatUtils.addOrSubtract("1.50", "2", false));
        assertEquals("2", NumberFormatUtils.addOrSubtract("", "2", true));
        // Division returns two decimals, while an empty dividend returns "" and not a number.
        assertEquals("3.33", NumberFormatUtils.divideStrings("10", "3"));
        assertEquals("", NumberFormatUtils.divideStrings("", "3"));
        // Multiplication keeps the scale sum: 1 + 2 places gives "12.500". An empty factor gives
        // "0".
        assertEquals("12.500", NumberFormatUtils.multiplyStrings("2.5", "5.00"));
        assertEquals("0", NumberFormatUtils.multiplyStrings("2.5", ""));
        // 9.879 is cut to the step's two places as 9.87, not rounded to 9.88.
        assertEquals("9.87", NumberFormatUtils.truncateToScaleOf("9.879", "0.01"));
        assertEquals("0.001", NumberFormatUtils.precisionStep(3));
        // Precision 0 falls back to the two-decimal step "0.01".
        assertEquals("0.01", NumberFormatUtils.precisionStep(0));
    }

    @Test
    public void textFormatting() {
        assertEquals("1,234,567.89", NumberFormatUtils.formatThousands("1234567.891", true));
        // Input commas are accepted. Without decimals 1234567.891 rounds up to 1,234,568.
        assertEquals("1,234,568", NumberFormatUtils.formatThousands("1,234,567.891", false));
        assertEquals("--", NumberFormatUtils.formatThousands("", true));
        assertEquals("2.5", NumberFormatUtils.stripTrailingZeros("2.500"));
        assertEquals("100", NumberFormatUtils.stripTrailingZeros("100"));
        // 12500 is scaled to "12.5K" and 1000000 to "1M" without a trailing ".0", while 1234 is
        // left as is.
        assertEquals("12.5K", NumberFormatUtils.formatLargeNumber(12500));
        assertEquals("1M", NumberFormatUtils.formatLargeNumber(1000000));
        assertEquals("1234", NumberFormatUtils.formatLargeNumber(1234));
        // Letters are dropped and the sign, digits and point are kept, so "--" has nothing left
        // and becomes "0".
        assertEquals("-1234.50", NumberFormatUtils.cleanNumber("abc-1,234.50"));
        assertEquals("0", NumberFormatUtils.cleanNumber("--"));
    }
}
