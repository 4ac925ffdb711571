/*
 * Checks the static rules of the trade screens. TradeTypeChecker maps menu codes to buy/sell
 * sides, strategy time-in-force to directions, and status numbers to groups. PriceFormatter
 * formats a cell by its field code. HexNumberParser reads hex or decimal text.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.app.Application;

import com.obnonia.wealth.tradenew.ipo.util.HexNumberParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Menu codes of the buy/sell screens, strategy directions and the table cell formats. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeFieldRulesTest {

    @Test
    public void menuCodesAndStrategyDirection() {
        assertTrue(TradeTypeChecker.isBuyCode("nt014"));
        assertFalse(TradeTypeChecker.isBuyCode("nt002"));
        assertTrue(TradeTypeChecker.isSellCode("nt012"));
        assertEquals("卖出", TradeTypeChecker.getDirectionText("nt015"));
        // A code outside the buy and sell sets gives an empty direction text.
        assertEquals("", TradeTypeChecker.getDirectionText("nt005"));
        assertTrue(TradeTypeChecker.isNt003ToNt008("nt005"));
        // Strategy orders (nt014/015): GTD 1 becomes 5, GTC 2 becomes 4, none keeps the default.
        assertEquals(5, TradeTypeChecker.resolveDirection("nt014", 3, 1));
        assertEquals(4, TradeTypeChecker.resolveDirection("nt015", 3, 2));
        assertEquals(3, TradeTypeChecker.resolveDirection("nt014", 3, 0));
        // Outside the strategy codes the last argument comes back unchanged, here 7.
        assertEquals(7, TradeTypeChecker.resolveDirection("nt001", 3, 7));
        assertTrue(TradeTypeChecker.isPendingStatus(33));
        assertTrue(TradeTypeChecker.isSpecialStatus(128));
    }

    @Test
    public void tableCellFormats() {
        // Field 185 rounds to three decimals and shows empty input as "0".
        assertEquals("12.346", PriceFormatter.formatByField("12.34567", 185));
        assertEquals("0", PriceFormatter.formatByField("", 185));
        // Field 360 gets thousands separators, while empty input under 2070 shows "--". Field 183
        // passes text through as it is.
        assertEquals("1,500", PriceFormatter.formatByField("1500", 360));
        assertEquals("--", PriceFormatter.formatByField("", 2070));
        assertEquals("abc", PriceFormatter.formatByField("abc", 183));
        assertEquals("2.5", PriceFormatter.trimTrailingZeros("2.500"));
        assertEquals("100", PriceFormatter.trimTrailingZeros("100"));
        // A "0x" prefix is read as hex, so "0x10" gives 16. Plain digits are decimal and empty
        // text gives 0.
        assertEquals(16, HexNumberParser.parse("0x10"));
        assertEquals(9, HexNumberParser.parse("9"));
        assertEquals(0, HexNumberParser.parse(""));
    }
}
