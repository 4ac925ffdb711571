/*
 * Checks the static rules behind the quote lists: which server sort byte a column and direction
 * give, which page kind a Security opens, how comma-separated permission lists are read, and which
 * search text counts as a numeric code. Robolectric runs with a plain Application instead of the
 * manifest's application class.
 */
package com.obnonia.wealth.hq.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.dict.DictManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the quote lists rest on: sort codes, page types, permission lists, numeric queries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuoteRulesTest {

    @Test
    public void columnAndDirectionGiveTheServerSortCode() {
        // Direction 0 means no sort and 1 means descending, which ORs the 0x80 flag onto the
        // column's base code. Direction 2 means ascending and gives the base code alone; for
        // column 23 the base code is 1.
        assertEquals("no direction, no sort", 0, SortTypeMapper.resolveSortType(23, 0));
        assertEquals("change rate, descending", 1 | 0x80, SortTypeMapper.resolveSortType(23, 1));
        assertEquals("change rate, ascending", 1, SortTypeMapper.resolveSortType(23, 2));
        assertEquals("last price", 3, SortTypeMapper.mapSortType(5, false));
        // An unmapped column gives 0 even when descending is asked for, so the flag is never added
        // to a zero code.
        assertEquals("an unknown column never gets the flag", 0, SortTypeMapper.mapSortType(99, true));
        // The expected value is cast to byte, because 0x81 overflows a signed byte and the
        // method's result is compared as a byte. Code 3 gives 0 here even when descending.
        assertEquals((byte) 0x81, SortTypeMapper.mapSortByte(1, true));
        assertEquals(0, SortTypeMapper.mapSortByte(3, true));
    }

    @Test
    public void quoteKindPicksThePage() {
        // A null quote falls back to 4, the same page as an ordinary A share.
        assertEquals(4, MarketTypeResolver.classifyQuote(null));
        assertEquals("plate", 2, MarketTypeResolver.classifyQuote(new Security("银行", 9, "0475", 9)));
        assertEquals("main index", 1, MarketTypeResolver.classifyQuote(new Security("上证指数", 1, "000001", 1)));
        assertEquals("other index", 0, MarketTypeResolver.classifyQuote(new Security("50ETF", 1, "000016", 1)));
        assertEquals("Hong Kong", 5, MarketTypeResolver.classifyQuote(new Security("腾讯控股", 3, "00700", 0)));
        assertEquals("US", 8, MarketTypeResolver.classifyQuote(new Security("AAPL", 16, "AAPL", 0)));
        assertEquals("option", 10, MarketTypeResolver.classifyQuote(new Security("50ETF购", 18, "10004001", 18)));
        // The repo case differs from the A share below only in its name and code; the market and
        // the last argument are the same.
        assertEquals("repo", 11, MarketTypeResolver.classifyQuote(new Security("GC001", 1, "204001", 0)));
        assertEquals("A share", 4, MarketTypeResolver.classifyQuote(new Security("浦发银行", 1, "600000", 0)));
    }

    @Test
    public void permissionListsAndMarketTypes() {
        assertTrue(PermissionUtils.isPermissionListAllowed("30,31"));
        // One 0 entry refuses the whole list, even after a space, and an empty list is refused as
        // well.
        assertFalse("a 0 entry refuses", PermissionUtils.isPermissionListAllowed("30, 0"));
        assertFalse(PermissionUtils.isPermissionListAllowed(""));
        assertTrue(PermissionUtils.hasTradePermission(2, "12, 30"));
        assertFalse(PermissionUtils.hasTradePermission(3, "30"));
        assertTrue(PermissionUtils.isSupportedMarketType(2, 19));
        assertTrue(PermissionUtils.isSupportedMarketType(16, 104));
        assertFalse(PermissionUtils.isSupportedMarketType(1, 4));
    }

    @Test
    public void numericQueriesAreCodes() {
        assertTrue(DictManager.isNumeric("600000"));
        // The empty string contains no non-digit, so it passes as numeric.
        assertTrue("no digits at all still counts", DictManager.isNumeric(""));
        assertFalse(DictManager.isNumeric("pfyh"));
        assertFalse(DictManager.isNumeric("60a"));
    }
}
