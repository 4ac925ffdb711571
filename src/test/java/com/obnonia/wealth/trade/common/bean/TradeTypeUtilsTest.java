/*
 * Checks that TradeTypeUtils.toOrderType maps a variety type and a flag to an order type, giving
 * -1 for a type with no mapping. It also checks that isSpecialType accepts exactly the range 2 to
 * 4.
 */
package com.obnonia.wealth.trade.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TradeTypeUtilsTest {

    @Test
    public void varietyTypesMapToOrderTypes() {
        assertEquals(0, TradeTypeUtils.toOrderType(1, false));
        // Type 4 with true and type 5 with false both give 1, so the type and the flag decide the
        // result together.
        assertEquals(1, TradeTypeUtils.toOrderType(4, true));
        assertEquals(1, TradeTypeUtils.toOrderType(5, false));
        assertEquals(3, TradeTypeUtils.toOrderType(9, true));
        assertEquals(7, TradeTypeUtils.toOrderType(21, false));
        assertEquals(10, TradeTypeUtils.toOrderType(24, false));
        // Type 15 has no order type and gives -1.
        assertEquals(-1, TradeTypeUtils.toOrderType(15, false));
    }

    @Test
    public void onlyTwoToFourAreSpecial() {
        // Both ends of 2..4 are checked, along with their outside neighbours 1 and 5.
        assertFalse(TradeTypeUtils.isSpecialType(1));
        assertTrue(TradeTypeUtils.isSpecialType(2));
        assertTrue(TradeTypeUtils.isSpecialType(4));
        assertFalse(TradeTypeUtils.isSpecialType(5));
    }
}
